/*
 * An editable list of Editable children that also carries its own name, description and three
 * property stores: persistent properties, runtime properties and named derived properties. The
 * constructor registers the object as a change listener on both Properties stores, so their change
 * notifications reach propertyChange and are passed on as EditableEvents to the registered
 * EditableListeners. getProperty resolves a name across all three stores, and the deprecated
 * setters write only to the persistent store.
 */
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
 * The Class EditableCollection.
 */
public class EditableCollection extends ArrayList<Editable> implements
		Editable, PropertyChangeListener, Serializable, Cloneable {

	private static final long serialVersionUID = 6621898683394258853L;

	/** The listeners. */
	private List<EditableListener> listeners;

	/** The properties. */
	protected Properties properties;

	protected Properties runtime;

	protected Map<String, DerivedProperty> derived;

	/**
	 * Instantiates a new editable collection.
	 */
	public EditableCollection() {
		listeners = new ArrayList<EditableListener>();
		properties = new Properties();
		runtime = new Properties();
		derived = new HashMap<String, DerivedProperty>();
		// Registration must follow creation of both stores; without it, changes reported by either
		// store would never reach this object's listeners.
		properties.addPropertyChangeListener(this);
		runtime.addPropertyChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.core.Editable#getName()
	 */
	@Override
	public String getName() {
		// A missing Name yields an empty string rather than null.
		String name = this.properties.getProperty("Name");
		if (name == null) {
			name = "";
		}
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.core.Editable#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.properties.setProperty("Name", name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.core.Editable#getDescription()
	 */
	@Override
	public String getDescription() {
		String desc = this.properties.getProperty("Description");
		if (desc == null) {
			desc = "";
		}
		return desc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.core.Editable#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String desc) {
		this.properties.setProperty("Description", desc);
	}

	@Override
	public Properties getProperties() {
		return this.properties;
	}

	@Override
	public Properties getRuntimeProperties() {
		return this.runtime;
	}

	@Override
	public Map<String, DerivedProperty> getDerivedProperties() {
		return this.derived;
	}

	@Override
	public Collection<String> getPropertyNames() {
		return properties.stringPropertyNames();
	}

	@Override
	public Collection<String> getBuiltinPropertyNames() {
		List<String> names = new ArrayList<String>();
		names.add("Name");
		names.add("Description");
		return names;
	}

	@Override
	public String getProperty(String name) {
		// Lookup order is persistent, then runtime, and a derived entry overrides both; for
		// example, a name present in properties and in derived returns the derived object's
		// toString.
		String v = this.properties.getProperty(name);
		
		if (v == null) {
			v = this.runtime.getProperty(name);
		}
		if (this.derived.containsKey(name)) {
			v = this.derived.get(name).toString();
		}

		// If the string lookups gave null but a store still holds the key, its raw value is
		// converted with toString.
		if (v == null && this.properties.containsKey(name)) {
			v = this.properties.get(name).toString();
		}
		if (v == null && this.runtime.containsKey(name)) {
			v = this.runtime.get(name).toString();
		}

		return v;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.pelrenex.goal.core.Editable#addEditableListener(org.pelrenex.goal.core.
	 * EditableListener)
	 */
	@Override
	public void addEditableListener(EditableListener l) {
		synchronized (this.listeners) {
			// The contains check keeps a listener from being registered twice, so it is notified
			// once per event.
			if (!listeners.contains(l)) {
				this.listeners.add(l);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.pelrenex.goal.core.Editable#removeEditableListener(org.pelrenex.goal.core
	 * .EditableListener)
	 */
	@Override
	public void removeEditableListener(EditableListener l) {
		synchronized (this.listeners) {
			this.listeners.remove(l);
		}
	}

	/**
	 * Fire event.
	 * 
	 * @param e
	 *            the e
	 */
	protected void fireEditableEvent(EditableEvent e) {
		// Delivery runs while holding the listeners lock, so add or remove calls from other
		// threads wait until every listener has been notified.
		synchronized (this.listeners) {
			for (EditableListener l : this.listeners) {
				l.editableChanged(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Only the property name and new value are forwarded; the old value from the change event
		// is dropped.
		EditableEvent ee = new EditableEvent(this, e.getPropertyName(),
				e.getNewValue());
		this.fireEditableEvent(ee);
	}

	@Override
	public void copyInfo(Editable from, Editable to) {
		// Copying goes from the first argument to the second; this object's own stores are not
		// involved.
		to.getProperties().addProperties(from.getProperties());
		to.getRuntimeProperties().addProperties(from.getRuntimeProperties());
		// The derived entries come from `from`, and each is cloned with `to` as its argument.
		for (String name : from.getDerivedProperties().keySet()) {
			to.getDerivedProperties().put(name,
					from.getDerivedProperties().get(name).clone(to));
		}
		// Name and Description are set last; if the source has no Name, getName gives an empty
		// string, so the target's Name becomes empty.
		to.setName(from.getName());
		to.setDescription(from.getDescription());
	}

	@Override
	@Deprecated
	public String getProperty(String name, String def) {
		String ret = getProperty(name);
		return ret == null ? def : ret;
	}

	@Override
	@Deprecated
	public int getProperty(String name, int def) {
		String ret = getProperty(name);
		int i = def;
		if (ret != null) {
			try {
				// A non-numeric value such as "abc" leaves the default; "12" returns 12.
				i = Integer.valueOf(ret);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	@Override
	@Deprecated
	public void setProperty(String name, String value) {
		setProperty(name, value, true);
	}

	@Deprecated
	protected void setProperty(String name, String value, boolean fire_event) {
		// The comparison uses the resolved value, so if the runtime store already holds "x"="1",
		// setting "x" to "1" returns without storing anything persistently.
		Object old = this.getProperty(name);
		boolean same = old == value || old != null && value != null
				&& old.equals(value);
		if (same)
			return;

		if (value == null) {
			// A null value removes the persistent entry instead of storing null.
			properties.remove(name);
		} else {
			properties.setProperty(name, value);
		}

		// setProperties passes false so it can fire a single batch event instead of one event per
		// key.
		if (fire_event) {
			EditableEvent e = new EditableEvent(this, name, value);
			this.fireEditableEvent(e);
		}
	}

	@Override
	@Deprecated
	public void setProperties(Properties props) {
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			setProperty(key, value, false);
		}
		// The batch event carries the whole Properties object and is skipped when it is empty.
		if (!props.isEmpty()) {
			EditableEvent e = new EditableEvent(this, props);
			this.fireEditableEvent(e);
		}
	}

}
