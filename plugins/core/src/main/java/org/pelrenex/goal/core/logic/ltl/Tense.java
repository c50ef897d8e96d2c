package org.pelrenex.goal.core.logic.ltl;

/**
 * The tense of a formula's main operator: a boolean connective, a future
 * operator or a past operator.
 */
public enum Tense {
	BOOLEAN, FUTURE, PAST;

	/**
	 * Future and past are dual to each other; the boolean tense has no dual.
	 */
	public boolean isDual(Tense t) {
		return (this == FUTURE && t == PAST) || (this == PAST && t == FUTURE);
	}
}
