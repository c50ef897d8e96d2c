/*
 * Negation node. The normal form comes from mutual recursion: getNegationNormalForm asks the
 * operand for its pushed negation. pushNegation asks the operand for its plain normal form, which
 * cancels the double negation.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The negation ~f.
 */
public class PLNegation extends PL {
	private static final long serialVersionUID = -3536460187961963062L;

	private PL sub;

	public PLNegation(PL f) {
		sub = f;
	}

	public PL getSubFormula() {
		return sub;
	}

	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public PL pushNegation() {
		return sub.getNegationNormalForm();
	}

	@Override
	public PL getNegationNormalForm() {
		return sub.pushNegation();
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> assignment) {
		PL f = sub.evaluate(assignment);
		// Constants flip. Anything else keeps the negation over the partially evaluated operand.
		if (f.equals(PL.TRUE)) {
			return PL.FALSE;
		} else if (f.equals(PL.FALSE)) {
			return PL.TRUE;
		}
		return new PLNegation(f);
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		return sub.getFreeVariables();
	}

	@Override
	public PLNegation clone() {
		return new PLNegation(sub.clone());
	}

	@Override
	public String toString() {
		// ~True is how FALSE is stored, so it prints as False.
		if (sub instanceof PLAtomic && ((PLAtomic) sub).getProposition().equals(Proposition.TRUE)) {
			return "False";
		}
		// Only looser operators (/\ is 2, \/ is 3) need parentheses: ~(p /\ q) but ~~p.
		if (sub.getPrecedence() > getPrecedence()) {
			return "~(" + sub + ")";
		}
		return "~" + sub;
	}
}
