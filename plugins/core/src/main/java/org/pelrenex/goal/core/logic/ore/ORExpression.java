package org.pelrenex.goal.core.logic.ore;

import java.util.Map;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * An omega-regular expression: a union of singletons "a { b }", each being a
 * regular expression a followed by the omega power of a regular expression
 * b. It prints in the syntax {@link OREParser} reads.
 */
public abstract class ORExpression extends Logic implements Cloneable {
	private static final long serialVersionUID = -7004858587513014616L;

	/**
	 * Replaces every symbol in the map by its regular expression.
	 */
	public abstract ORExpression substitute(Map<Proposition, RegularExpression> map);

	/**
	 * Builds an omega-regular expression for the language of a Buchi
	 * automaton with a classical alphabet.
	 * 
	 * @throws IllegalArgumentException
	 *             if the automaton is of another kind
	 */
	public static ORExpression fromAutomaton(Automaton aut) {
		return new OREExtractor(aut).getOmegaRegularExpression();
	}

	/**
	 * Expressions are equal when they print the same.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof ORExpression && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
