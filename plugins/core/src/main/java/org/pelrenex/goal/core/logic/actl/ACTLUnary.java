/*
 * Shared node for one-operand ACTL operators; subclasses supply the operator text and newInstance,
 * and substitute and clone rebuild through newInstance so the result keeps its subclass.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * A formula with a unary operator: ~, AX, AF or AG.
 */
public abstract class ACTLUnary extends ACTL {
	private static final long serialVersionUID = 6027716830415297391L;

	protected ACTL sub;
	private String op;

	public ACTLUnary(ACTL f, String op) {
		sub = f;
		this.op = op;
	}

	public ACTL getSubFormula() {
		return sub;
	}

	/**
	 * Builds the same operator over a new sub-formula.
	 */
	public abstract ACTLUnary newInstance(ACTL f);

	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		return sub.getFreeVariables();
	}

	@Override
	public ACTL substitute(Map<Proposition, ACTL> map) {
		return newInstance(sub.substitute(map));
	}

	@Override
	protected void collectSubFormulae(Set<ACTL> set) {
		set.add(this);
		sub.collectSubFormulae(set);
	}

	@Override
	public ACTLUnary clone() {
		return newInstance(sub.clone());
	}

	@Override
	public String toString() {
		// Only binary operands (precedence above 1) get parentheses, e.g. AG(p /\ q).
		if (sub.getPrecedence() > getPrecedence()) {
			return op + "(" + sub + ")";
		}
		// Multi-letter operators get a space, as in AG p, while ~ abuts its operand, ~p; unary and
		// path operands nest without brackets, as AX AF p.
		return op + (op.length() > 1 ? " " : "") + sub;
	}
}
