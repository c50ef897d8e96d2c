package org.pelrenex.goal.core.logic.propositional;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * A formula with a binary operator.
 */
public abstract class PLBinary extends PL {
	private static final long serialVersionUID = -8140689575592120493L;

	protected PL left;
	protected PL right;
	private String op;

	public PLBinary(PL l, PL r, String op) {
		left = l;
		right = r;
		this.op = op;
	}

	public PL getLeftSubFormula() {
		return left;
	}

	public PL getRightSubFormula() {
		return right;
	}

	/**
	 * Builds the same operator over new sub-formulae.
	 */
	public abstract PLBinary newInstance(PL l, PL r);

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> set = new HashSet<Proposition>(left.getFreeVariables());
		set.addAll(right.getFreeVariables());
		return set;
	}

	/**
	 * Operators are right-associative: a sub-formula of the same precedence
	 * is parenthesized on the left only.
	 */
	@Override
	public String toString() {
		String l = left.toString();
		String r = right.toString();
		if (left.getPrecedence() >= getPrecedence()) {
			l = "(" + l + ")";
		}
		if (right.getPrecedence() > getPrecedence()) {
			r = "(" + r + ")";
		}
		return l + " " + op + " " + r;
	}
}
