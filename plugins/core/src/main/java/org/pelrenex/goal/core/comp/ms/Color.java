package org.pelrenex.goal.core.comp.ms;

/**
 * The colors of the nodes of a Muller-Schupp tree. A node turns green when it gets accepting
 * states in a step, and green nodes become yellow at the start of the next step; the others are
 * red.
 */
public enum Color {
	GREEN, YELLOW, RED;

	/**
	 * The first letter in lower case: "g", "y" or "r".
	 */
	@Override
	public String toString() {
		return name().substring(0, 1).toLowerCase();
	}
}
