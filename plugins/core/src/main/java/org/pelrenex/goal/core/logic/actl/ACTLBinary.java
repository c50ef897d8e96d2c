package org.pelrenex.goal.core.logic.actl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * A formula with a binary operator: /\, \/, A(f U g) or A(f R g).
 */
public abstract class ACTLBinary extends ACTL {
	private static final long serialVersionUID = -1524187011337000458L;

	protected ACTL left;
	protected ACTL right;

	public ACTLBinary(ACTL l, ACTL r) {
		left = l;
		right = r;
	}

	public ACTL getLeftSubFormula() {
		return left;
	}

	public ACTL getRightSubFormula() {
		return right;
	}

	/**
	 * Builds the same operator over new sub-formulae.
	 */
	public abstract ACTLBinary newInstance(ACTL l, ACTL r);

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> set = new HashSet<Proposition>(left.getFreeVariables());
		set.addAll(right.getFreeVariables());
		return set;
	}

	@Override
	public ACTL substitute(Map<Proposition, ACTL> map) {
		return newInstance(left.substitute(map), right.substitute(map));
	}

	@Override
	protected void collectSubFormulae(Set<ACTL> set) {
		set.add(this);
		left.collectSubFormulae(set);
		right.collectSubFormulae(set);
	}

	@Override
	public ACTLBinary clone() {
		return newInstance(left.clone(), right.clone());
	}

	/**
	 * Prints "l op r"; the operators associate to the right, so a left
	 * operand of the same precedence gets parentheses.
	 */
	protected String toInfixString(String op) {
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

	/**
	 * Prints "A(l op r)"; binary operands get parentheses.
	 */
	protected String toPathString(String op) {
		String l = left.toString();
		String r = right.toString();
		if (left.getPrecedence() > 1) {
			l = "(" + l + ")";
		}
		if (right.getPrecedence() > 1) {
			r = "(" + r + ")";
		}
		return "A(" + l + " " + op + " " + r + ")";
	}
}
