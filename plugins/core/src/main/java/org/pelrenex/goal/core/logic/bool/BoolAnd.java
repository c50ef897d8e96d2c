/*
 * Conjunction node of a BoolExp tree; evaluation, NNF and simplification recurse into both
 * operands and combine the results.
 */
package org.pelrenex.goal.core.logic.bool;

import java.util.Map;
import java.util.Set;

/**
 * The conjunction l &amp; r.
 */
public class BoolAnd<T> extends BoolExp<T> {

	private BoolExp<T> left;
	private BoolExp<T> right;

	public BoolAnd(BoolExp<T> l, BoolExp<T> r) {
		left = l;
		right = r;
	}

	@Override
	public boolean isAnd() {
		return true;
	}

	@Override
	public BoolExp<T> getLeft() {
		return left;
	}

	@Override
	public BoolExp<T> getRight() {
		return right;
	}

	@Override
	protected void collectAtomics(Set<T> set) {
		left.collectAtomics(set);
		right.collectAtomics(set);
	}

	@Override
	public boolean eval(Map<T, Boolean> valuation) {
		// Short-circuits: the right operand is not evaluated when the left one is false.
		return left.eval(valuation) && right.eval(valuation);
	}

	@Override
	public BoolExp<T> getNNF() {
		return new BoolAnd<T>(left.getNNF(), right.getNNF());
	}

	@Override
	public BoolExp<T> getSimplified() {
		BoolExp<T> l = left.getSimplified();
		BoolExp<T> r = right.getSimplified();
		// Constant folding: l is returned if it is false or r is true, e.g. a & t gives a and f &
		// b gives f; the next branch is the mirror case.
		if (l.isFalse() || r.isTrue()) {
			return l;
		} else if (r.isFalse() || l.isTrue()) {
			return r;
		}
		return new BoolAnd<T>(l, r);
	}

	@Override
	protected int getPrecedence() {
		return 2;
	}

	@Override
	public String toString() {
		// Only operands with a larger precedence value are bracketed; equal ones print
		// unbracketed, as in a & b & c.
		String l = left.getPrecedence() > getPrecedence() ? "(" + left + ")" : left.toString();
		String r = right.getPrecedence() > getPrecedence() ? "(" + right + ")" : right.toString();
		return l + " & " + r;
	}
}
