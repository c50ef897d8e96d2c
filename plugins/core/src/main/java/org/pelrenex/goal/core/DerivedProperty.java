package org.pelrenex.goal.core;

import java.io.Serializable;

/**
 * A property whose value is computed from its owner on every read instead of being stored.
 * {@link #toString()} gives the current value.
 */
public abstract class DerivedProperty implements Serializable {
	private static final long serialVersionUID = 3027451924387812765L;

	private final Object owner;

	public DerivedProperty(Object owner) {
		this.owner = owner;
	}

	public Object getPropertyOwner() {
		return owner;
	}

	/**
	 * Computes the value from the owner.
	 */
	public abstract String getProperty();

	/**
	 * The same kind of property for another owner, used when the information of one editable is
	 * copied to another.
	 */
	public abstract DerivedProperty clone(Object owner);

	@Override
	public String toString() {
		return getProperty();
	}

}
