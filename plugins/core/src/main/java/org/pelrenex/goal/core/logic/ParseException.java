package org.pelrenex.goal.core.logic;

/**
 * Thrown when a formula string cannot be parsed. The message of a wrapped
 * parser or lexer error tells the line and column of the fault.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = -2516467403285981265L;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
