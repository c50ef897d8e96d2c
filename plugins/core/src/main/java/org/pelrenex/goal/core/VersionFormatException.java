package org.pelrenex.goal.core;

/**
 * Thrown when a version string is not of the form number(.number)*.
 */
public class VersionFormatException extends Exception {
	private static final long serialVersionUID = 4412226818930L;

	public VersionFormatException(String message) {
		super(message);
	}

}
