/*
 * Singleton constant for the language of the empty word, printed as e. It is one node long, binds
 * most tightly and is returned unchanged by substitute.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The expression e, denoting the language of the empty word.
 */
public class REEpsilon extends RegularExpression {
	private static final long serialVersionUID = -3340936004640431077L;

	/**
	 * Shared object handed out by getInstance; the constructor is private.
	 */
	private static final REEpsilon instance = new REEpsilon();

	private REEpsilon() {
	}

	public static REEpsilon getInstance() {
		return instance;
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
		return this;
	}

	@Override
	public String toString() {
		return "e";
	}
}
