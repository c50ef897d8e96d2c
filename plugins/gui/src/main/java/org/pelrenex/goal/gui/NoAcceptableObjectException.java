package org.pelrenex.goal.gui;

/**
 * Thrown when a selection prompt finds no open object that the filter rule
 * accepts.
 */
public class NoAcceptableObjectException extends Exception {
	private static final long serialVersionUID = 6902547105318326657L;

	public NoAcceptableObjectException(String message) {
		super(message);
	}

}
