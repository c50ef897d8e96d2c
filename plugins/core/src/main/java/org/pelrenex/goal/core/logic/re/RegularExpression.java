package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * A regular expression over a classical alphabet. It prints in the syntax
 * {@link REParser} reads: E (empty), e (epsilon), symbols, "a | b"
 * (alternation), "a b" (concatenation), "a*" (Kleene star) and parentheses.
 */
public abstract class RegularExpression extends Logic implements Cloneable {
	private static final long serialVersionUID = 6690151717283146040L;

	/**
	 * Lower values bind more tightly.
	 */
	public abstract int getPrecedence();

	/**
	 * The number of nodes (symbols, constants and operators) of this
	 * expression.
	 */
	public abstract int getLength();

	/**
	 * Replaces every symbol in the map by its expression.
	 */
	public abstract RegularExpression substitute(Map<Proposition, RegularExpression> map);

	/**
	 * Builds a regular expression for the language of an NFW by state
	 * elimination.
	 */
	public static RegularExpression fromNFW(FSA aut) {
		return new REExtractor(aut).getRegularExpression();
	}

	/**
	 * Expressions are equal when they print the same.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof RegularExpression && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
