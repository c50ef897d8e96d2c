/*
 * Stands for the constant true. It holds under every valuation, contains no atomic propositions,
 * and is already normalized and simplified. With precedence 0, the printers shown never
 * parenthesize it.
 */
package org.pelrenex.goal.core.logic.bool;

import java.util.Map;
import java.util.Set;

/**
 * The constant true.
 */
public class BoolTrue<T> extends BoolExp<T> {

	@Override
	public boolean isTrue() {
		return true;
	}

	@Override
	protected void collectAtomics(Set<T> set) {
	}

	@Override
	public boolean eval(Map<T, Boolean> valuation) {
		return true;
	}

	@Override
	public BoolExp<T> getNNF() {
		return this;
	}

	@Override
	public BoolExp<T> getSimplified() {
		return this;
	}

	@Override
	protected int getPrecedence() {
		return 0;
	}

	@Override
	public String toString() {
		return "t";
	}
}
