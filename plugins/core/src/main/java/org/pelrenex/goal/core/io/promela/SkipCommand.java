package org.pelrenex.goal.core.io.promela;

/**
 * record of command skip 
 * 
 */
public class SkipCommand implements PromelaCommand {

	@Override
	public String toString() {
		// Decoding turns skip into a self-loop on the current location.
		return "skip";
	}
}
