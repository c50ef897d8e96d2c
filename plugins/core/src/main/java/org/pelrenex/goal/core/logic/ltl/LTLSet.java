package org.pelrenex.goal.core.logic.ltl;

import java.util.HashSet;

import org.pelrenex.goal.core.logic.UnificationException;

/**
 * A set of LTL patterns that holds each pattern at most once up to the
 * renaming of its propositions: it contains a formula when it holds one that
 * unifies with it both ways.
 */
public class LTLSet extends HashSet<LTL> {
	private static final long serialVersionUID = 3922064683404418811L;

	@Override
	public boolean contains(Object obj) {
		if (!(obj instanceof LTL)) {
			return false;
		}
		LTL f = (LTL) obj;
		LTLUnifier unifier = new LTLUnifier();
		for (LTL g : this) {
			try {
				unifier.unify(g, f);
				unifier.unify(f, g);
				return true;
			} catch (UnificationException e) {
				// not a variant of g
			}
		}
		return false;
	}

	@Override
	public boolean add(LTL f) {
		return !contains(f) && super.add(f);
	}
}
