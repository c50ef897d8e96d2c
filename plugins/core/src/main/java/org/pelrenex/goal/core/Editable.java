package org.pelrenex.goal.core;

import java.util.Collection;
import java.util.Map;

/**
 * Object with a name, a description and string-valued properties from three sources: stored,
 * runtime and derived. Changes are reported to registered EditableListeners.
 */
public interface Editable {

	/**
	 * Keys under which the name and description are stored as ordinary properties.
	 */
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	public static final String DIRTY = "Dirty";

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String desc);

	Properties getProperties();

	Properties getRuntimeProperties();

	public Map<String, DerivedProperty> getDerivedProperties();

	public Collection<String> getPropertyNames();

	public Collection<String> getBuiltinPropertyNames();

	public String getProperty(String name);

	public void addEditableListener(EditableListener l);

	public void removeEditableListener(EditableListener l);

	/**
	 * Copies the property sets, derived properties, name and description of from into to.
	 */
	public void copyInfo(Editable from, Editable to);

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
	public String getProperty(String name, String def);

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	public int getProperty(String name, int def);

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	public void setProperty(String name, String value);

	/**
	 * @deprecated Use {@link #getProperty(String)} instead.
	 */
	@Deprecated
	void setProperties(Properties props);

}
