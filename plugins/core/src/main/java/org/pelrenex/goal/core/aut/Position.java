package org.pelrenex.goal.core.aut;

/**
 * Where labels or acceptance sit in an automaton: on states or on transitions.
 */
public enum Position {

	OnState, OnTransition;

	/**
	 * Reads a position from its name as written by {@link #toString()}; the case does not
	 * matter. Returns <code>null</code> for an unknown or null name.
	 */
	public static Position fromString(String str) {
		if (str == null) {
			return null;
		}
		for (Position p : values()) {
			if (p.toString().equalsIgnoreCase(str.trim())) {
				return p;
			}
		}
		return null;
	}

}
