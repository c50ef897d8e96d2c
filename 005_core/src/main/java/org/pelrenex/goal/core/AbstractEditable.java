/*
 * Stores an object's name, description and other string properties under lowercased keys, so
 * "Name" and "name" reach the same entry. A change made through setProperty goes to the registered
 * listeners as an EditableEvent. setProperties applies a whole set silently and then sends one
 * event for the batch. Name and description are ordinary properties that read as "" when unset.
 */
package org.pelrenex.goal.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class AbstractEditable implements Editable, Serializable, Cloneable {
	private static final long serialVersionUID = 8937161185000969036L;
	private List<EditableListener> listeners = new ArrayList<EditableListener>();
	protected Properties properties = new Properties();
	
	protected AbstractEditable() {
		
	}
	
	public static Collection<String> getBuiltinPropertyNames() {
		List<String> names = new ArrayList<String>();
		names.add("Name");
		names.add("Description");
		return names;
	}
	
	public String getDescription() {
		String desc = getProperty("Description");
		if (desc == null) desc = "";
		return desc;
	}
	
	public void setDescription(String desc) {
		setProperty("Description", desc);
	}

	public String getName() {
		String name = getProperty("Name");
		if (name == null) name = "";
		return name;
	}

	public void setName(String name) {
		setProperty("Name", name);
	}

	public String getProperty(String name) {
		return properties.getProperty(name.toLowerCase());
	}
	
	public String getProperty(String name,String def){
		String ret = getProperty(name);
		return ret == null ? def : ret;
	}
	
	public int getProperty(String name,int def){
		String ret = getProperty(name);
		int i = def;
		if( ret != null ){
			try{
				// A value that does not parse as an int yields def: "12" gives 12, but "12.5" or
				// "abc" gives def.
				i = Integer.valueOf( ret );
			}catch(NumberFormatException e ){}
		}
		return i;
	}

	public Set<String> getPropertyNames() {
		return properties.stringPropertyNames();
	}

	public void setProperty(String name, String value) {
		setProperty(name, value, true);
	}
	
	protected void setProperty(String name, String value, boolean fire_event) {
		name = name.toLowerCase();
		
		Object old = getProperty(name);
		// An unchanged value, including null to null, returns early with no event, so listeners
		// hear only real changes.
		boolean same = old == value || (old != null && value != null && old.equals(value));
		
		if (same) {
			return;
		}
		else if (value == null) {
			// Setting null deletes the key rather than storing a null value.
			properties.remove(name);
		}
		else {
			properties.setProperty(name, value);
		}
		
		if (fire_event) {
			fireEditableEvent(new EditableEvent(this, name, value));
		}
	}
	
	public void setProperties(Properties props) {
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			// Keys are set without events. One batch event follows whenever props is non-empty,
			// even if no value changed.
			setProperty(key, value, false);
		}
		
		if (!props.isEmpty()) {
			fireEditableEvent(new EditableEvent(this, props));
		}
	}

	public void addEditableListener(EditableListener l) {
		synchronized(listeners) {
			listeners.add(l);
		}
	}
	
	public void removeEditableListener(EditableListener l) {
		synchronized(listeners) {
			listeners.remove(l);
		}
	}
	
	protected void fireEditableEvent(EditableEvent e) {
		synchronized (listeners) {
			// Iterating a snapshot lets a listener add or remove listeners during its callback
			// without disturbing this loop.
			for (EditableListener l : listeners.toArray(new EditableListener[0])) {
				l.editableChanged(e);
			}
		}
	}
	
	public void copyInfo(Editable from, Editable to) {
		to.setName(from.getName());
		to.setDescription(from.getDescription());

		// When both objects are AbstractEditable, the name and description keys come round again
		// here and are skipped as unchanged.
		for(String name : from.getPropertyNames()) {
			to.setProperty(name, from.getProperty(name));
		}
	}
}
