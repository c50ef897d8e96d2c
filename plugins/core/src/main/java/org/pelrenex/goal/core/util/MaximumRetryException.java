/*
 * Checked exception carrying the four usual Exception constructors, each passing its message and
 * cause unchanged to the superclass.
 */
package org.pelrenex.goal.core.util;

public class MaximumRetryException extends Exception {
	private static final long serialVersionUID = -4851891822371501318L;

	public MaximumRetryException() {
		super();
	}

	public MaximumRetryException(String message) {
		super(message);
	}

	public MaximumRetryException(Throwable cause) {
		super(cause);
	}

	public MaximumRetryException(String message, Throwable cause) {
		super(message, cause);
	}

}
