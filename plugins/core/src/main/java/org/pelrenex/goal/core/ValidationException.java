package org.pelrenex.goal.core;

/**
 * Thrown when an object fails its consistency check, e.g. an edge naming a vertex the game does not hold.
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 33802103565881L;

	public ValidationException(String message) {
		super(message);
	}

}
