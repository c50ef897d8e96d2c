package org.pelrenex.goal.gui.action;

/**
 * Thrown by {@link WindowAction#execute} when an action cannot be carried out;
 * its message is shown to the user in an error dialog.
 */
public class ExecutionException extends Exception {
	private static final long serialVersionUID = -2785123946011529473L;

	public ExecutionException(String message) {
		super(message);
	}

	public ExecutionException(Throwable cause) {
		super(cause);
	}

	public ExecutionException(String message, Throwable cause) {
		super(message, cause);
	}

}
