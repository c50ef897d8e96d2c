package org.pelrenex.goal.core.logic;

import java.util.Map;

/**
 * Unifies a pattern formula with a formula: finds a binding of the pattern's
 * propositions to sub-formulae that turns the pattern into the formula.
 */
public abstract class LogicUnifier<T extends Logic> {

	public LogicUnifier() {
	}

	/**
	 * Returns the binding from the propositions of source to the
	 * sub-formulae of target.
	 * 
	 * @throws UnificationException
	 *             if no such binding exists
	 */
	public abstract Map<Proposition, T> unify(T source, T target) throws UnificationException;

	/**
	 * Throws unless the two formulae have the same operator (class).
	 */
	protected void checkSameClass(T f, T g) throws UnificationException {
		if (!f.getClass().equals(g.getClass())) {
			throw new UnificationException("Failed to unify " + f + " and " + g + ".");
		}
	}

	/**
	 * True when no proposition is bound to different formulae in the two
	 * maps.
	 */
	protected boolean consistent(Map<Proposition, T> map1, Map<Proposition, T> map2) {
		for (Proposition key : map1.keySet()) {
			if (map2.containsKey(key) && !map2.get(key).equals(map1.get(key))) {
				return false;
			}
		}
		return true;
	}
}
