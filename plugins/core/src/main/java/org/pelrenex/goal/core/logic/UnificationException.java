package org.pelrenex.goal.core.logic;

/**
 * Thrown when two formulae cannot be unified.
 */
public class UnificationException extends Exception {
	private static final long serialVersionUID = 1652230389546092775L;

	public UnificationException(String message) {
		super(message);
	}
}
