/*
 * Kleene star over one sub-expression. It counts one node more than its operand, substitute
 * rebuilds it around the substituted operand, and it prints with a trailing *.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The Kleene star a*.
 */
public class REStar extends RegularExpression {
	private static final long serialVersionUID = 4982461409542870164L;

	private RegularExpression sub;

	public REStar(RegularExpression e) {
		sub = e;
	}

	public RegularExpression getSubExpression() {
		return sub;
	}

	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public int getLength() {
		return sub.getLength() + 1;
	}

	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> map) {
		return new REStar(sub.substitute(map));
	}

	@Override
	public String toString() {
		// An operand above precedence 0 is wrapped: a* stays bare, a b gives (a b)*, and a star
		// inside gives (a*)*.
		return (sub.getPrecedence() > 0 ? "(" + sub + ")" : sub.toString()) + "*";
	}
}
