package org.pelrenex.goal.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Properties
 * <p>
 * This class is only used for property extensions of the Java utility class
 * {@code java.util.Properties}. Thus, it is OK if one use {@code hashtable}
 * methods of {@code java.util.Properties}.
 * </p>
 * 
 * @see Preference
 */
public class Properties extends java.util.Properties {
	// property	String	Contains all properties (key-value pairs), except those Preferences in most cases.

	private static final long serialVersionUID = 8520442715293159654L;

	/**
	 * Created on the first listener; not serialized, so listeners do not travel with the values.
	 */
	private transient PropertyChangeSupport support = null;

	public Properties() {
	}

	/**
	 * A null argument leaves the new instance empty instead of throwing.
	 */
	public Properties(Properties props) {
		if (props != null) {
			putAll(props);
		}
	}

	/**
	 * This method is the same as {@code putAll}.
	 * 
	 * @param props
	 */
	public void addProperties(Properties props) {
		putAll(props);
	}

	/**
	 * This method should be used in most times instead <code>put</code> method
	 * in java's Properties class.
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public Object setProperty(String name, String value) {
		// A null value deletes the key and returns the previous value, because the underlying
		// Hashtable cannot hold null values.
		if (value == null) {
			Object old = remove(name);
			firePropertyChange(name, old, null);
			return old;
		}
		// A null name with a non-null value is ignored and returns null, since Hashtable cannot
		// hold null keys.
		if (name != null) {
			Object old = super.setProperty(name, value);
			firePropertyChange(name, old, value);
			return old;
		}
		return null;
	}

	/**
	 * Sets every property of props one by one, so the listeners hear of each changed value; unlike
	 * {@link #addProperties(Properties)}, which adds them silently.
	 */
	public void appendProperties(Properties props) {
		for (String name : props.stringPropertyNames()) {
			setProperty(name, props.getProperty(name));
		}
	}

	/**
	 * The listener hears of every value changed or removed through setProperty.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (support == null) {
			support = new PropertyChangeSupport(this);
		}
		support.addPropertyChangeListener(l);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (support != null) {
			support.removePropertyChangeListener(l);
		}
	}

	/**
	 * Fires nothing when the value did not change, e.g. when an absent key is removed.
	 */
	private void firePropertyChange(String name, Object old, Object value) {
		PropertyChangeSupport s = support;
		if (s != null && name != null && (old != null || value != null)) {
			s.firePropertyChange(name, old, value);
		}
	}

	/**
	 * This method should be used in most times instead <code>get</code> method
	 * in java's Properties class.
	 * <p>
	 * This method checks preferences if a property value is absent.
	 * </p>
	 * 
	 * @param name
	 * @return
	 */
	public String getProperty(String name) {
		// A stored value (including inherited defaults) always wins; the Preference lookup is used
		// only when none is found.
		String value = super.getProperty(name);
		if (value == null) {
			// Get the pre-defined preference.
			try {
				value = Preference.getPreference(name);
			} catch (NoSuchPreferenceException e) {
				// Not a preference.
			}
		}
		return value;
	}

	/**
	 * Sets a certain value to a key. This method invokes
	 * {@code setProperty(String name, String value)}.
	 * 
	 * @param name
	 * @param b
	 */
	public void setProperty(String name, boolean b) {
		// String.valueOf never yields null, so these overloads always store and never remove; for
		// example, 1.0 is stored as "1.0".
		setProperty(name, String.valueOf(b));
	}

	/**
	 * Sets a certain value to a key. This method invokes
	 * {@code setProperty(String name, String value)}.
	 * 
	 * @param name
	 * @param i
	 */
	public void setProperty(String name, int i) {
		setProperty(name, String.valueOf(i));
	}

	/**
	 * Sets a certain value to a key. This method invokes
	 * {@code setProperty(String name, String value)}.
	 * 
	 * @param name
	 * @param d
	 */
	public void setProperty(String name, double d) {
		setProperty(name, String.valueOf(d));
	}

	/**
	 * def is returned only when neither a stored value nor a known preference exists.
	 */
	public String getProperty(String name, String def) {
		String str = getProperty(name);
		if (str == null) {
			// Get the pre-defined preference.
			try {
				return Preference.getPreference(name);
			} catch (NoSuchPreferenceException e) {
				// Not a preference.
			}
		} else {
			return str;
		}
		return def;
	}

	/**
	 * Checks and returns the key whether it is a boolean value.
	 * 
	 * @param key
	 * @return
	 */
	public boolean getPropertyAsBoolean(String key) {
		// Absent or non-"true" values (case ignored) give false, so a missing key cannot be told
		// apart from "false".
		return Boolean.parseBoolean(getProperty(key));
	}

	/**
	 * Checks and returns the key whether it is a boolean value.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getPropertyAsBoolean(String key, boolean defaultValue) {
		String str = getProperty(key);
		if (str == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(str);
	}

	/**
	 * Checks and returns the key whether it is an integer value.
	 * 
	 * @param key
	 * @return
	 */
	public int getPropertyAsInteger(String key) {
		// A missing key or malformed value throws NumberFormatException; use the overload with a
		// default to avoid this.
		return Integer.valueOf(getProperty(key));
	}

	/**
	 * Checks and returns the key whether it is an integer value.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getPropertyAsInteger(String key, int defaultValue) {
		String str = getProperty(key);
		if (str == null) {
			return defaultValue;
		}
		// Malformed text such as "abc" falls back to defaultValue, just like a missing key.
		try {
			return Integer.valueOf(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Checks and returns the key whether it is a double value.
	 * 
	 * @param key
	 * @return
	 */
	public double getPropertyAsDouble(String key) {
		// A missing key passes null to Double.valueOf, which throws NullPointerException rather
		// than NumberFormatException.
		return Double.valueOf(getProperty(key));
	}

	/**
	 * Checks and returns the key whether it is a double value.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public double getPropertyAsDouble(String key, double defaultValue) {
		String str = getProperty(key);
		if (str == null) {
			return defaultValue;
		}
		try {
			return Double.valueOf(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
