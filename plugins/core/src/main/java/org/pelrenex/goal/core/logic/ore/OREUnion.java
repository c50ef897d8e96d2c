package org.pelrenex.goal.core.logic.ore;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * The union "a { b } | c { d }" of two omega-regular expressions.
 */
public class OREUnion extends ORExpression {
	private static final long serialVersionUID = -582958329645271620L;

	private ORExpression left;
	private ORExpression right;

	public OREUnion(ORExpression l, ORExpression r) {
		left = l;
		right = r;
	}

	public ORExpression getLeftExpression() {
		return left;
	}

	public ORExpression getRightExpression() {
		return right;
	}

	@Override
	public ORExpression substitute(Map<Proposition, RegularExpression> map) {
		return new OREUnion(left.substitute(map), right.substitute(map));
	}

	/**
	 * The union associates to the left; a union on the right is
	 * parenthesized.
	 */
	@Override
	public String toString() {
		String r = right instanceof OREUnion ? "(" + right + ")" : right.toString();
		return left + " | " + r;
	}
}
