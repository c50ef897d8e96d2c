package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;

/**
 * Some utility methods for determining whether a state is subsumed by another state.
 *
 */
public class SI {

	/**
	 * Test whether a <code>Set<LTL></code> implies a single <code>LTL</code> formula
	 * 
	 * @param s
	 *            <code>Set</code> which could be regarded as updateState or succeeding Set
	 * @param q
	 *            subsumed state or succeeding state
	 * @return true if s implies q
	 */
	public static boolean syntacticallyImply(Set<LTL> s, LTL q) {
		// TRUE is implied by any set, even an empty one.
		if (q.equals(LTL.TRUE)) {
			return true;
		}

		// Membership uses LTL equality, so the check is purely syntactic.
		if (s.contains(q)) {
			return true;
		}

		// An elementary formula not in s cannot be derived. This also ends the recursion, because
		// the X and before formulas built below are elementary.
		if (ExtendedOnTheFlyUtil.isElementary(q)) {
			return false;
		}

		if (q instanceof LTLAlways) {
			// G f is implied only if f is implied and X G f is literally in s.
			if (syntacticallyImply(s, ((LTLAlways) q).getSubFormula())
					&& syntacticallyImply(s, new LTLNext(q))) {
				return true;
			} else {
				return false;
			}
		}

		else if (q instanceof LTLAnd) {
			Iterator<LTL> andItr = ((LTLAnd) q).getSubformulae().iterator();
			boolean result = true;
			while (andItr.hasNext()) {
				LTL qptl = andItr.next();
				// An empty conjunction is implied. Once result is false, && skips the remaining
				// recursive calls.
				result = result && syntacticallyImply(s, qptl);
			}
			return result;
		}

		else if (q instanceof LTLOr) {
			Iterator<LTL> orItr = ((LTLOr) q).getSubformulae().iterator();
			boolean result = false;
			while (orItr.hasNext()) {
				LTL qptl = orItr.next();
				// An empty disjunction is never implied.
				result = result || syntacticallyImply(s, qptl);
			}
			return result;
		}

		else if (q instanceof LTLEquivalence) {
			// Each implication is handled by the final branch through alphaOne and alphaTwo.
			if (syntacticallyImply(
					s,
					new LTLImplication(((LTLEquivalence) q)
							.getLeftSubFormula(), ((LTLEquivalence) q)
							.getRightSubFormula()))
					&& syntacticallyImply(
							s,
							new LTLImplication(((LTLEquivalence) q)
									.getRightSubFormula(),
									((LTLEquivalence) q).getLeftSubFormula()))) {
				return true;
			} else {
				return false;
			}
		}

		else if (q instanceof LTLSofar) {
			if (syntacticallyImply(s, ((LTLSofar) q).getSubFormula())
					&& syntacticallyImply(s, new LTLBefore(q))) {
				return true;
			} else {
				return false;
			}
		}

		else {
			// This branch covers the operators alphaOne and alphaTwo expand. Other operators, such
			// as a negation over a non-atomic formula, make them throw
			// UnsupportedOperationException.
			if (syntacticallyImply(s, ExtendedOnTheFlyUtil.alphaOne(q))
					|| syntacticallyImply(s, ExtendedOnTheFlyUtil.alphaTwo(q))) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Test whether a <code>Set<LTL></code> implies all the formulas in another
	 * <code>Set<LTL></code>.
	 * 
	 * @param s
	 *            <code>Set</code> which could be regarded as updateState or succeeding Set
	 * @param q
	 *            subsumed state or succeeding state
	 * @return true if s implies q
	 */
	public static boolean syntacticallyImply(Set<LTL> s, Set<LTL> q) {
		// An empty q is implied by any s.
		for (LTL f : q) {
			if (!syntacticallyImply(s, f)) {
				return false;
			}
		}
		return true;
	}

}
