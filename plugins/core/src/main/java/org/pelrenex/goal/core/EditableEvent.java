package org.pelrenex.goal.core;

import java.util.EventObject;

/**
 * Tells which properties of an {@link Editable} changed and to which values. A null name gives an
 * event with no properties, which only tells that the source changed.
 */
public class EditableEvent extends EventObject {
	private static final long serialVersionUID = -6170335628520470925L;

	private final Properties properties;

	/**
	 * A single changed property; the value is stored as its string form, a null value as absent.
	 */
	public EditableEvent(Object source, String name, Object value) {
		super(source);
		this.properties = new Properties();
		if (name != null && value != null) {
			this.properties.setProperty(name, String.valueOf(value));
		}
	}

	/**
	 * Several changed properties at once; the event holds a copy of them.
	 */
	public EditableEvent(Object source, Properties props) {
		super(source);
		this.properties = new Properties(props);
	}

	public Properties getProperties() {
		return properties;
	}

}
