/*
 * Disjunction node and the dual of PLAnd. pushNegation turns it into a conjunction of negated
 * sides. evaluate folds constants after evaluating both sides.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The disjunction f \/ g.
 */
public class PLOr extends PLBinary {
	private static final long serialVersionUID = -7032741873561592364L;

	public PLOr(PL l, PL r) {
		super(l, r, "\\/");
	}

	@Override
	public int getPrecedence() {
		// Loosest of the operators shown, so in print it is parenthesized under /\ and under ~.
		return 3;
	}

	@Override
	public PL pushNegation() {
		return new PLAnd(left.pushNegation(), right.pushNegation());
	}

	@Override
	public PL getNegationNormalForm() {
		return new PLOr(left.getNegationNormalForm(), right.getNegationNormalForm());
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> assignment) {
		PL l = left.evaluate(assignment);
		PL r = right.evaluate(assignment);
		// TRUE on either side decides the result first. FALSE sides are then dropped, so False \/
		// p gives p.
		if (l.equals(PL.TRUE) || r.equals(PL.TRUE)) {
			return PL.TRUE;
		} else if (l.equals(PL.FALSE)) {
			return r;
		} else if (r.equals(PL.FALSE)) {
			return l;
		}
		return new PLOr(l, r);
	}

	@Override
	public PLBinary newInstance(PL l, PL r) {
		return new PLOr(l, r);
	}

	@Override
	public PLOr clone() {
		return new PLOr(left.clone(), right.clone());
	}
}
