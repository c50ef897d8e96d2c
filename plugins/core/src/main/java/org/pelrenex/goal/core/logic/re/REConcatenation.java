/*
 * Concatenation node over two operands. Its length adds both operand lengths plus one for itself,
 * substitute builds a fresh node over the substituted operands, and toString joins the operands
 * with a space, parenthesising each as precedence requires.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The concatenation a b.
 */
public class REConcatenation extends RegularExpression {
	private static final long serialVersionUID = 8316530745091306722L;

	private RegularExpression left;
	private RegularExpression right;

	public REConcatenation(RegularExpression l, RegularExpression r) {
		left = l;
		right = r;
	}

	public RegularExpression getLeftExpression() {
		return left;
	}

	public RegularExpression getRightExpression() {
		return right;
	}

	@Override
	public int getPrecedence() {
		return 2;
	}

	@Override
	public int getLength() {
		return left.getLength() + right.getLength() + 1;
	}

	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> map) {
		return new REConcatenation(left.substitute(map), right.substitute(map));
	}

	/**
	 * The operator associates to the left, so a right operand of the same
	 * precedence gets parentheses.
	 */
	@Override
	public String toString() {
		String l = left.getPrecedence() > getPrecedence() ? "(" + left + ")" : left.toString();
		// At precedence 2, (a b) c prints bare as a b c, but a (b c) keeps its parentheses; a
		// union operand (3) is always wrapped, and a star operand (1) never is.
		String r = right.getPrecedence() >= getPrecedence() ? "(" + right + ")" : right.toString();
		return l + " " + r;
	}
}
