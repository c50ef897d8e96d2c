/*
 * Wraps a single Proposition as the leaf of a QPTL formula tree, where the recursive QPTL
 * operations stop. Its queries answer from the proposition alone. Substitutions return either this
 * object or a replacement, and negation wraps the atom in a QPTLNegation. QPTL.TRUE is one such
 * atom.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.util.HashSet;

public class QPTLAtomic extends QPTL {

	private static final long serialVersionUID = 4793971524789068206L;

	/**
	 * The wrapped proposition. equals, toString and every substitution compare against it or print
	 * it.
	 */
	private Proposition proposition = null;

	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public QPTLAtomic(Proposition p) {
		proposition = p;
	}

	@Override
	public int getPrecedence() {
		// Precedence 0 is the strongest binding, so QPTL.print never puts an atom in parentheses
		// inside a unary, binary or polyadic formula.
		return 0;
	}
	
	
	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	@Override
	public QPTLAtomic clone() {
		// Clones the proposition as well. getNegationNormalForm, by contrast, builds a new atom
		// that shares the same proposition object.
		return new QPTLAtomic(proposition.clone());
	}

	@Override
	public boolean containsPromising() {
		return false;
	}

	@Override
	public int getArity() {
		return QPTL.ARITY_ATOMIC;
	}

	@Override
	public int getFormulaType() {
		return QPTL.STATE_FORMULA;
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		// A fresh set is built on each call, holding only the one proposition.
		Set<Proposition> props = new HashSet<Proposition>();
		props.add(proposition);
		return props;
	}

	@Override
	public int getLength() {
		return 1;
	}

	/**
	 * Returns a new atomic formula with the same proposition.
	 */
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		return new QPTLAtomic(proposition);
	}

	/**
	 * Returns this same formula.
	 */
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		// Already in prenex form, because an atom holds no quantifier.
		return this;
	}

	public Proposition getProposition() {
		return proposition;
	}

	/**
	 * It always returns {@code false}.
	 */
	@Override
	public boolean hasBoundedVariable(Proposition x) {
		return false;
	}

	/**
	 * It returns {@code true} if its proposition is the same as {@code x}.
	 */
	@Override
	public boolean hasFreeVariable(Proposition x) {
		return this.proposition.equals(x);
	}

	@Override
	public boolean hasQuantification() {
		return false;
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public boolean isPureFuture() {
		// An atom has no temporal operator, so it counts as both pure future and pure past. This
		// lets checks such as QPTLBackto.isPurePast succeed when both operands are atoms.
		return true;
	}

	@Override
	public boolean isPurePast() {
		return true;
	}

	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		return true;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		// Base case of negation pushing: the negation stops at the atom and wraps it.
		return new QPTLNegation(this);
	}

	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		return this;
	}

	/**
	 * Renames this formula if its proposition is the same as {@code p}. 
	 */
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		// When p does not match, this same object is returned, so parts of the tree that do not
		// change are shared rather than rebuilt.
		return proposition.equals(p) ? new QPTLAtomic(q) : this;
	}

	/**
	 * Returns the formula {@code f} if its proposition is the same as {@code x}.
	 */
	@Override
	public QPTL replace(Proposition x, QPTL f) {
		if (proposition.equals(x)) {
			// Returns f itself, so the replacing formula becomes part of the tree.
			// QPTL.replace(Map) relies on this when it first swaps in fresh atoms.
			return f;
		} else {
			return this;
		}
	}

	@Override
	public String toString() {
		return proposition.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (this.getClass().isInstance(obj)) {
			QPTLAtomic g = (QPTLAtomic) obj;
			return proposition.equals(g.getProposition());
		}
		return false;
	}

	
}
