package org.pelrenex.goal.core.logic.util;

/**
 * Thrown when two formulae cannot be unified.
 */
public class UnificationException extends org.pelrenex.goal.core.logic.UnificationException {
	private static final long serialVersionUID = -6010837290960153702L;

	public UnificationException(String message) {
		super(message);
	}
}
