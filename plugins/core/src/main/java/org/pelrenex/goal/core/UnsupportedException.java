package org.pelrenex.goal.core;

/**
 * Thrown when an operation does not support its input, e.g. an algorithm given an automaton or
 * formula of a type it cannot handle.
 */
public class UnsupportedException extends Exception {
	private static final long serialVersionUID = 29450276381267L;

	public UnsupportedException(String message) {
		super(message);
	}

	public UnsupportedException(Throwable cause) {
		super(cause);
	}

}
