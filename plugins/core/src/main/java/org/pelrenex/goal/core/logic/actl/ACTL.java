package org.pelrenex.goal.core.logic.actl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * A formula of ACTL, the universal fragment of CTL in negation normal form:
 * negations stand only in front of propositions, and the path quantifier A
 * goes with the temporal operators AX, AF, AG, A(f U g) and A(f R g). It
 * prints in the syntax {@link ACTLParser} reads.
 */
public abstract class ACTL extends Logic implements Cloneable {
	private static final long serialVersionUID = 1846512394563829471L;

	/**
	 * FALSE is built from TRUE, so TRUE must be declared first.
	 */
	public static final ACTL TRUE = new ACTLAtomic(Proposition.TRUE);
	public static final ACTL FALSE = new ACTLNegation(TRUE);

	/**
	 * Lower values bind more tightly.
	 */
	public abstract int getPrecedence();

	public abstract Set<Proposition> getFreeVariables();

	/**
	 * Replaces every proposition in the map by its formula.
	 */
	public abstract ACTL substitute(Map<Proposition, ACTL> map);

	/**
	 * Adds this formula and all its sub-formulae to the set.
	 */
	protected abstract void collectSubFormulae(Set<ACTL> set);

	@Override
	public abstract ACTL clone();

	/**
	 * A literal is a proposition or its negation.
	 */
	public boolean isLiteral() {
		return false;
	}

	/**
	 * A basic formula is a literal or an AX formula.
	 */
	public boolean isBasic() {
		return isLiteral() || this instanceof ACTLNext;
	}

	/**
	 * The formula that a promising formula (AF f or A(g U f)) promises to
	 * fulfill eventually: f; null for other formulae.
	 */
	public ACTL getPromisedFormula() {
		return null;
	}

	/**
	 * Returns the promising sub-formulae (AF f and A(g U f)) of this formula.
	 */
	public Set<ACTL> getPromisingSubformulae() {
		Set<ACTL> all = new HashSet<ACTL>();
		collectSubFormulae(all);
		Set<ACTL> set = new HashSet<ACTL>();
		for (ACTL f : all) {
			if (f.getPromisedFormula() != null) {
				set.add(f);
			}
		}
		return set;
	}

	/**
	 * Formulae are equal when they print the same.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof ACTL && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
