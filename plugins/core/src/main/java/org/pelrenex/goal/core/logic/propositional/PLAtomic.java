/*
 * Leaf of the propositional tree, holding one proposition. It also serves as the TRUE constant, so
 * several methods give the TRUE and FALSE propositions special treatment.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * An atomic proposition, or the constant True.
 */
public class PLAtomic extends PL {
	private static final long serialVersionUID = 2385123340498591702L;

	private Proposition prop;

	public PLAtomic(Proposition p) {
		prop = p;
	}

	public Proposition getProposition() {
		return prop;
	}

	@Override
	public int getPrecedence() {
		return 0;
	}

	@Override
	public PL pushNegation() {
		// An atom built on the FALSE proposition negates to TRUE instead of a negation node.
		if (prop.equals(Proposition.FALSE)) {
			return PL.TRUE;
		}
		return new PLNegation(this);
	}

	@Override
	public PL getNegationNormalForm() {
		// Such an atom is normalized to the shared FALSE, which is stored as ~True.
		if (prop.equals(Proposition.FALSE)) {
			return PL.FALSE;
		}
		return this;
	}

	@Override
	public PL evaluate(Map<Proposition, Boolean> assignment) {
		// A proposition missing from the assignment stays symbolic, so a partial assignment leaves
		// a residual formula.
		if (assignment.containsKey(prop)) {
			return assignment.get(prop) ? PL.TRUE : PL.FALSE;
		}
		return this;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> set = new HashSet<Proposition>();
		// The constants are not variables and are left out.
		if (!prop.equals(Proposition.TRUE) && !prop.equals(Proposition.FALSE)) {
			set.add(prop);
		}
		return set;
	}

	@Override
	public PLAtomic clone() {
		return new PLAtomic(prop);
	}

	@Override
	public String toString() {
		return prop.getName();
	}
}
