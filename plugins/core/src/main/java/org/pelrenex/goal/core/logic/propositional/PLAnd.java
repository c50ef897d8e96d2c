/*
 * Conjunction node. pushNegation applies De Morgan to produce a disjunction of the negated sides.
 * evaluate folds constants after evaluating both sides under the assignment.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The conjunction f /\ g.
 */
public class PLAnd extends PLBinary {
	private static final long serialVersionUID = 3291845376512690843L;

	public PLAnd(PL l, PL r) {
		super(l, r, "/\\");
	}

	@Override
	public int getPrecedence() {
		// Binds more tightly than \/ (3) and more loosely than ~ (1).
		return 2;
	}

	@Override
	public PL pushNegation() {
		return new PLOr(left.pushNegation(), right.pushNegation());
	}

	@Override
	public PL getNegationNormalForm() {
		return new PLAnd(left.getNegationNormalForm(), right.getNegationNormalForm());
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> assignment) {
		PL l = left.evaluate(assignment);
		PL r = right.evaluate(assignment);
		// FALSE is checked first, so False /\ x gives FALSE even when x stays unresolved. TRUE
		// sides are then dropped, so True /\ p gives p.
		if (l.equals(PL.FALSE) || r.equals(PL.FALSE)) {
			return PL.FALSE;
		} else if (l.equals(PL.TRUE)) {
			return r;
		} else if (r.equals(PL.TRUE)) {
			return l;
		}
		return new PLAnd(l, r);
	}

	@Override
	public PLBinary newInstance(PL l, PL r) {
		return new PLAnd(l, r);
	}

	@Override
	public PLAnd clone() {
		return new PLAnd(left.clone(), right.clone());
	}
}
