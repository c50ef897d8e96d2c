/*
 * A single alphabet symbol wrapping one proposition. It prints as that proposition's name, binds
 * most tightly, counts as one node, and is the only node kind that substitute can replace.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * A symbol of the alphabet.
 */
public class REAtomic extends RegularExpression {
	private static final long serialVersionUID = -4731146582212432170L;

	private Proposition prop;

	public REAtomic(Proposition p) {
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
	public int getLength() {
		return 1;
	}

	@Override
	public RegularExpression substitute(Map<Proposition, RegularExpression> map) {
		// When the symbol is mapped, the mapped expression itself is returned rather than a new
		// node.
		return map.containsKey(prop) ? map.get(prop) : this;
	}

	@Override
	public String toString() {
		return prop.getName();
	}
}
