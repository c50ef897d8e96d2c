package org.pelrenex.goal.core;

/**
 * Thrown when a default is registered under a preference name that already has one.
 */
public class PreferenceAlreadyExistsException extends RuntimeException {
	private static final long serialVersionUID = 27348670603175L;

	public PreferenceAlreadyExistsException(String name) {
		super("Preference already exists: " + name);
	}

}
