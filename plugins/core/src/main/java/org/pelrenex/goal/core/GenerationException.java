package org.pelrenex.goal.core;

/**
 * Thrown when a generator cannot produce an object from its parameters, e.g. densities or sizes out of range.
 */
public class GenerationException extends Exception {
	private static final long serialVersionUID = 3288585633685L;

	public GenerationException(String message) {
		super(message);
	}

}
