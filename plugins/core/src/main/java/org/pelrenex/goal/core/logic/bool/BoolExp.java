package org.pelrenex.goal.core.logic.bool;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Boolean expression over atoms of type T, built from true, negation,
 * conjunction and disjunction (false is the negation of true). It prints as
 * in the HOA format: t, f, !e, e &amp; e, e | e.
 */
public abstract class BoolExp<T> {

	public static <T> BoolExp<T> getTrue() {
		return new BoolTrue<T>();
	}

	public static <T> BoolExp<T> getFalse() {
		return new BoolNeg<T>(new BoolTrue<T>());
	}

	public static <T> BoolExp<T> atomic(T atom) {
		return new BoolAtomic<T>(atom);
	}

	public static <T> BoolExp<T> and(BoolExp<T> l, BoolExp<T> r) {
		return new BoolAnd<T>(l, r);
	}

	public static <T> BoolExp<T> or(BoolExp<T> l, BoolExp<T> r) {
		return new BoolOr<T>(l, r);
	}

	/**
	 * The conjunction of all expressions in the list; true for an empty list.
	 */
	public static <T> BoolExp<T> and(List<BoolExp<T>> list) {
		BoolExp<T> res = null;
		for (BoolExp<T> e : list) {
			res = (res == null) ? e : new BoolAnd<T>(res, e);
		}
		return res == null ? BoolExp.<T> getTrue() : res;
	}

	/**
	 * The disjunction of all expressions in the list; false for an empty
	 * list.
	 */
	public static <T> BoolExp<T> or(List<BoolExp<T>> list) {
		BoolExp<T> res = null;
		for (BoolExp<T> e : list) {
			res = (res == null) ? e : new BoolOr<T>(res, e);
		}
		return res == null ? BoolExp.<T> getFalse() : res;
	}

	public BoolExp<T> and(BoolExp<T> e) {
		return new BoolAnd<T>(this, e);
	}

	public BoolExp<T> or(BoolExp<T> e) {
		return new BoolOr<T>(this, e);
	}

	public boolean isTrue() {
		return false;
	}

	public boolean isFalse() {
		return false;
	}

	public boolean isAtomic() {
		return false;
	}

	public boolean isNeg() {
		return false;
	}

	public boolean isAnd() {
		return false;
	}

	public boolean isOr() {
		return false;
	}

	/**
	 * The atom of an atomic expression; null otherwise.
	 */
	public T getAtom() {
		return null;
	}

	/**
	 * The operand of a negation; null otherwise.
	 */
	public BoolExp<T> getExpression() {
		return null;
	}

	/**
	 * The left operand of a conjunction or disjunction; null otherwise.
	 */
	public BoolExp<T> getLeft() {
		return null;
	}

	/**
	 * The right operand of a conjunction or disjunction; null otherwise.
	 */
	public BoolExp<T> getRight() {
		return null;
	}

	/**
	 * The atoms in this expression, in order of first occurrence.
	 */
	public Set<T> getAtomics() {
		Set<T> set = new LinkedHashSet<T>();
		collectAtomics(set);
		return set;
	}

	protected abstract void collectAtomics(Set<T> set);

	/**
	 * Evaluates this expression; every atom must have a value.
	 */
	public abstract boolean eval(Map<T, Boolean> valuation);

	/**
	 * The negation normal form: negations stand only in front of atoms (or
	 * true, making false).
	 */
	public abstract BoolExp<T> getNNF();

	/**
	 * The expression with the constants true and false folded away (the
	 * result is a constant or has no constants), and double negations
	 * removed.
	 */
	public abstract BoolExp<T> getSimplified();

	/**
	 * Lower values bind more tightly.
	 */
	protected abstract int getPrecedence();

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BoolExp && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
