/*
 * Leaf of a BoolExp tree holding one atom; it is its own NNF and simplified form and prints as
 * String.valueOf of the atom.
 */
package org.pelrenex.goal.core.logic.bool;

import java.util.Map;
import java.util.Set;

/**
 * An atom.
 */
public class BoolAtomic<T> extends BoolExp<T> {

	private T atom;

	public BoolAtomic(T atom) {
		this.atom = atom;
	}

	@Override
	public boolean isAtomic() {
		return true;
	}

	@Override
	public T getAtom() {
		return atom;
	}

	@Override
	protected void collectAtomics(Set<T> set) {
		set.add(atom);
	}

	@Override
	public boolean eval(Map<T, Boolean> valuation) {
		// The valuation must contain the atom: a missing entry yields null, whose unboxing throws
		// NullPointerException.
		return valuation.get(atom);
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
		return String.valueOf(atom);
	}
}
