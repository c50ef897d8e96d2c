/*
 * Disjunction of two sub-expressions. getSimplified simplifies both sides first and then folds
 * constants, and getNNF rebuilds both sides in normal form.
 */
package org.pelrenex.goal.core.logic.bool;

import java.util.Map;
import java.util.Set;

/**
 * The disjunction l | r.
 */
public class BoolOr<T> extends BoolExp<T> {

	private BoolExp<T> left;
	private BoolExp<T> right;

	public BoolOr(BoolExp<T> l, BoolExp<T> r) {
		left = l;
		right = r;
	}

	@Override
	public boolean isOr() {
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
		return left.eval(valuation) || right.eval(valuation);
	}

	@Override
	public BoolExp<T> getNNF() {
		return new BoolOr<T>(left.getNNF(), right.getNNF());
	}

	@Override
	public BoolExp<T> getSimplified() {
		BoolExp<T> l = left.getSimplified();
		BoolExp<T> r = right.getSimplified();
		// A true left side or a false right side decides the result: t | x gives t, and x | f
		// gives x.
		if (l.isTrue() || r.isFalse()) {
			return l;
		} else if (r.isTrue() || l.isFalse()) {
			return r;
		}
		return new BoolOr<T>(l, r);
	}

	@Override
	protected int getPrecedence() {
		return 3;
	}

	@Override
	public String toString() {
		// A side is parenthesized only when its precedence value is higher than 3. Nested
		// disjunctions of equal precedence print bare.
		String l = left.getPrecedence() > getPrecedence() ? "(" + left + ")" : left.toString();
		String r = right.getPrecedence() > getPrecedence() ? "(" + right + ")" : right.toString();
		return l + " | " + r;
	}
}
