/*
 * Singleton constant for the empty language, printed as E. It is one node long and is returned
 * unchanged by substitute, since it holds no symbol.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The empty expression E, denoting the empty language.
 */
public class REEmpty extends RegularExpression {
	private static final long serialVersionUID = 2262790218355651209L;

	/**
	 * Shared object handed out by getInstance; the private constructor stops other classes from
	 * creating more.
	 */
	private static final REEmpty instance = new REEmpty();

	private REEmpty() {
	}

	public static REEmpty getInstance() {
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
		return "E";
	}
}
