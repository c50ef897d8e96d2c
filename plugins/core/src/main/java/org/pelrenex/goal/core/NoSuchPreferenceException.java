package org.pelrenex.goal.core;

/**
 * Thrown when a preference is read under a name that has neither a user value nor a default.
 */
public class NoSuchPreferenceException extends RuntimeException {
	private static final long serialVersionUID = 7969207284273L;

	public NoSuchPreferenceException(String name) {
		super("No such preference: " + name);
	}

}
