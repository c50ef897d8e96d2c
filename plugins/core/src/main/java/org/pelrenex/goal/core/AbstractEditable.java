package org.pelrenex.goal.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The abstract base class of all editable objects, which has all facilities
 * setup for {@link Editable} objects. But subclasses need to define its own
 * built-in properties.
 * <p>
 * Every editable object needs to define the following two properties: name and
 * description. This class already took care of loading and the storage of the
 * name and description of the object.
 * <p>
 * It also provides the basic facilities of editable listeners being added and
 * removed.
 * <p>
 * To represent derived properties from an editable object, the subclass should
 * register such property into {@link #derived} property map.
 * <p>
 * The implementation of {@link #propertyChange(PropertyChangeEvent)} in this
 * class notifies all the {@link EditableListener}s instances about this change
 * event.
 */
public abstract class AbstractEditable implements Editable, PropertyChangeListener, Serializable, Cloneable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8937161185000969036L;

	/**
	 * Guarded by synchronizing on the list itself; addEditableListener keeps it free of
	 * duplicates, so each listener is notified once per event.
	 */
	private List<EditableListener> listeners;
	/**
	 * A set of the built-in properties for the editable object. It supports
	 * property change listeners registered. So all stored properties are
	 * delivered by default.
	 */
	protected Properties properties;
	/**
	 * Second property set, consulted by getProperty only when the built-in set holds no string
	 * value for a name; its keys are not listed by getPropertyNames.
	 */
	protected Properties runtime;
	/**
	 * The name-derived property mapping. Usually subclasses should register
	 * corresponding derived property to this map.
	 */
	protected Map<String, DerivedProperty> derived;

	/**
	 * The constructor of the abstract class. Registers itself to the
	 * {@link #properties} and {@link #runtime} as a property change listener.
	 */
	protected AbstractEditable() {
		this.listeners = new ArrayList<EditableListener>();

		this.properties = new Properties();
		this.runtime = new Properties();
		this.derived = new HashMap<String, DerivedProperty>();

		// Both sets report to propertyChange, which re-fires every change as an EditableEvent to
		// this object's listeners.
		this.properties.addPropertyChangeListener(this);
		this.runtime.addPropertyChangeListener(this);
	}

	@Override
	public String getName() {
		String name = properties.getProperty(NAME);
		// Never returns null: a missing name is returned as the empty string.
		return name == null ? "" : name;
	}

	@Override
	public void setName(String name) {
		properties.setProperty(NAME, name);
	}

	@Override
	public String getDescription() {
		String desc = properties.getProperty(DESCRIPTION);
		return desc == null ? "" : desc;
	}

	@Override
	public void setDescription(String desc) {
		properties.setProperty(DESCRIPTION, desc);
	}

	public Properties getProperties() {
		return properties;
	}

	public Properties getRuntimeProperties() {
		return runtime;
	}

	@Override
	public Map<String, DerivedProperty> getDerivedProperties() {
		return derived;
	}

	@Override
	public Collection<String> getPropertyNames() {
		return properties.stringPropertyNames();
	}

	@Override
	public Collection<String> getBuiltinPropertyNames() {
		List<String> names = new ArrayList<String>();
		names.add(NAME);
		names.add(DESCRIPTION);
		return names;
	}

	/**
	 * Lookup order: string value in properties, then in runtime; a derived property of the same
	 * name overrides both. Non-string values are used through toString only when nothing else
	 * matched. Example: with "Size" stored as "3" and also registered in derived, the derived
	 * value is returned.
	 */
	@Override
	public String getProperty(String name) {
		String v = properties.getProperty(name);
		if (v == null) {
			v = runtime.getProperty(name);
		}
		if (derived.containsKey(name)) {
			v = derived.get(name).toString();
		}

		// Fall back to non-string values stored in the property sets.
		if (v == null && properties.containsKey(name)) {
			v = properties.get(name).toString();
		}
		if (v == null && runtime.containsKey(name)) {
			v = runtime.get(name).toString();
		}

		return v;
	}

	@Override
	public void addEditableListener(EditableListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	@Override
	public void removeEditableListener(EditableListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	/**
	 * Listeners run while the list lock is held and the list is iterated directly, so a listener
	 * must not add or remove listeners from within editableChanged.
	 */
	protected void fireEditableEvent(EditableEvent e) {
		synchronized (listeners) {
			for (EditableListener l : listeners) {
				l.editableChanged(e);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		this.fireEditableEvent(new EditableEvent(this, e.getPropertyName(), e
				.getNewValue()));
	}

	/**
	 * Derived properties are cloned from the source object's map, each with the target as argument. Name and
	 * description are set after the bulk copies.
	 */
	@Override
	public void copyInfo(Editable from, Editable to) {
		to.getProperties().addProperties(from.getProperties());
		to.getRuntimeProperties().addProperties(from.getRuntimeProperties());
		for (String name : from.getDerivedProperties().keySet()) {
			to.getDerivedProperties().put(name, from.getDerivedProperties().get(name).clone(to));
		}

		to.setName(from.getName());
		to.setDescription(from.getDescription());
	}

	// ---------------------------------------------------------------------
	//
	// The following methods are the old-fashioned getters and setters for
	// properties.
	// These methods are sort of getting out of date with the new implementation
	// of the
	// property management of an Editable object. They are only kept for
	// backward compatibility.
	//
	// ---------------------------------------------------------------------

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	public String getProperty(String name, String def) {
		String ret = this.getProperty(name);
		return (ret == null) ? def : ret;
	}

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	public int getProperty(String name, int def) {
		// Example: "12" gives 12, while "12.5", "abc" or a missing property give def.
		String ret = this.getProperty(name);

		int i = def;
		if (ret != null) {
			try {
				i = Integer.valueOf(ret);
			} catch (NumberFormatException e) {
				// no op.
			}
		}
		return i;
	}

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	public void setProperty(String name, String value) {
		this.setProperty(name, value, true);
	}

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	protected void setProperty(String name, String value, boolean fire_event) {
		// The comparison uses the merged lookup, so a value equal to a runtime or derived value
		// counts as unchanged: nothing is stored and no event fires. A null value removes the
		// stored entry.
		Object old = getProperty(name);
		boolean same = (old == value) || (old != null && value != null && old.equals(value));

		if (same) { return; }

		if (value == null) {
			properties.remove(name);
		} else {
			properties.setProperty(name, value);
		}

		if (fire_event) {
			this.fireEditableEvent(new EditableEvent(this, name, value));
		}
	}

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	public void setProperties(Properties props) {
		// Entries are stored without events; one bulk event follows, and only when props is
		// non-empty.
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			this.setProperty(key, value, false);
		}
		if (!props.isEmpty()) {
			this.fireEditableEvent(new EditableEvent(this, props));
		}
	}
}
