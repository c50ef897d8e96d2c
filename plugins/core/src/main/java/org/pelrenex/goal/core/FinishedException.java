package org.pelrenex.goal.core;

/**
 * Thrown to end a running job early, e.g. when the user cancels it; callers stop their work and leave the result unset.
 */
public class FinishedException extends Exception {
	private static final long serialVersionUID = 21549728419416L;

	public FinishedException() {
		super();
	}

	public FinishedException(String message) {
		super(message);
	}

}
