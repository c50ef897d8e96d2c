package org.pelrenex.goal.core.logic.ltl;

import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;

/**
 * This class represents the formula composed of an atomic proposition only.
 * 
 */
public class LTLAtomic extends LTL {
	private static final long serialVersionUID = -5467740334037800904L;

	private Proposition proposition = null;

	/**
	 * Constructs a formula composed of an atomic proposition only.
	 * 
	 * @param p
	 */
	public LTLAtomic(Proposition p) {
		proposition = p;
	}

	/**
	 * Return the precedence of an atomic proposition which is 0.
	 */
	@Override
	public int getPrecedence() {
		return 0;
	}

	/**
	 * Create a new copy of this formula.
	 * 
	 * @return a new copy of this formula.
	 */
	@Override
	public LTLAtomic clone() {
		// Clones the proposition as well as the wrapper.
		return new LTLAtomic(this.proposition.clone());
	}

	/**
	 * Returns true if and only if this formula or one of its sub-formula is
	 * "promising" or is the negation of one.
	 * 
	 * @return true if and only if this formula or one of its sub-formula is
	 *         "promising" or is the negation of one.
	 */
	@Override
	public boolean containsPromising() {
		// not optimizable.
		return false;
	}

	/**
	 * Return the "arity" of this formula. An atomic formula has arity 0, unary
	 * formula has arity 1, and binary formula has arity 2, and polyadic formula
	 * has arity 3.
	 * 
	 * @return ARITY_ATOMIC.
	 */
	@Override
	public int getArity() {
		return ARITY_ATOMIC;
	}

	/**
	 * Return the type of this subformula: state formula.
	 */
	@Override
	public int getFormulaType() {
		return STATE_FORMULA;
	}

	/**
	 * Return a set of free variables in this formula.
	 * 
	 * @return a set of free variables in this formula.
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		// Compared by identity, so only the shared TRUE and FALSE constants are left out; the
		// formula True yields an empty set.
		if (proposition != Proposition.FALSE && proposition != Proposition.TRUE) {
			props.add(proposition);
		}
		return props;
	}

	/**
	 * Returns the length of this formula which is 1.
	 */
	@Override
	public int getLength() {
		return 1;
	}

	/**
	 * Return the negation normal form for this formula.
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// An atom is already in negation normal form; the result is a new wrapper around the same
		// proposition.
		return new LTLAtomic(proposition);
	}

	/**
	 * Returns the proposition of this formula.
	 * 
	 * @return the proposition of this formula.
	 */
	public Proposition getProposition() {
		return proposition;
	}

	/**
	 * Returns true if and only this formula is a literal, true.
	 */
	@Override
	public boolean isLiteral() {
		// can be optimized.
		return true;
	}

	/**
	 * 
	 * Returns true if and only this formula is a "promising" form or is the
	 * negation of one. If it is true then this formula is a weak or strong
	 * until formula or the negation of one, false.
	 * 
	 */
	@Override
	public boolean isPromising() {
		// can be optimized.
		return false;
	}

	/**
	 * Returns true if and only if this formula is a pure-future formula.
	 * @return true if and only if this formula is a pure-future formula.
	 */
	@Override
	public boolean isPureFuture() {
		// An atom holds no temporal operator, so it counts as both pure-future and pure-past.
		return true;
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		return true;
	}

	/**
	 * Return the negation of this formula.
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// A negated atom cannot be pushed further, so the negation wraps the atom itself.
		return new LTLNegation(this);
	}

	/**
	 * Replaces all occurrences of a free variable 'p' with another variable 'q'
	 * 
	 */
	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		// Returns this same object when p does not match, so the result may share sub-trees with
		// the input.
		return proposition.equals(p) ? new LTLAtomic(q) : this;
	}

	/**
	 * Returns the string representation of this formula. The string
	 * representation of an atomic formula is the string of the proposition,
	 * e.g. "p" above. Note that we don to add parentheses around it.
	 * 
	 * @return the string representation of this formula.
	 */
	@Override
	public String toString() {
		// Printed bare; precedence 0 means no parent ever wraps it in parentheses.
		return proposition.toString();
	}

	/**
	 * Indicates whether some other formula is equal to this one. For atomic
	 * formula, its equality is based on whether its proposition is equal.
	 * 
	 * @param obj
	 *            the reference object with which to compare.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// isInstance also accepts subclasses of this runtime class.
		if (getClass().isInstance(obj)) {
			LTLAtomic g = (LTLAtomic) obj;
			return proposition.equals(g.getProposition());
		} else {
			return false;
		}
	}
}
