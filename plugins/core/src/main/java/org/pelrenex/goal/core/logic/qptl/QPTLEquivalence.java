/*
 * Represents f <--> g at precedence 6 and adds equivalence-specific rules for length, purity and
 * negation to the shared binary behavior.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * Formula composition of '<-->'.
 */
public class QPTLEquivalence extends QPTLBinary {

	private static final long serialVersionUID = -2050630648276368935L;
	
	/**
	 * The symbol string for this operator
	 */
	public static String OP_STR = "<-->";

	/**
	 * Constructor
	 * 
	 * @param f
	 * @param g
	 */
	public QPTLEquivalence(QPTL f, QPTL g) {
		super(f, g);
	}

	@Override
	public int getPrecedence() {
		return 6;
	}

	@Override
	public int getLength() {
		int l1 = this.left_formula.getLength();
		int l2 = this.right_formula.getLength();
		// Equals the length of (f --> g) /\ (g --> f) as the implication and polyadic rules count
		// it, with each side counted twice; sides of length 3 and 2 give 3*2+2*2+5 = 15.
		return l1*2+l2*2+5;
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		// Expands into the conjunction of both directions, each run through the implication rule,
		// giving (~f \/ g) /\ (~g \/ f) with f and g normalized.
		QPTL[] fs = {new QPTLImplication(left_formula, right_formula).getNegationNormalForm(mode), 
				new QPTLImplication(right_formula, left_formula).getNegationNormalForm(mode)};
		return new QPTLAnd(fs);
	}
	
	@Override
	public boolean isPureFuture() {
		// Pure future here, and pure past below, only when both sides are.
		if(left_formula.isPureFuture()&&right_formula.isPureFuture())
			return true;
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		if(left_formula.isPurePast()&&right_formula.isPurePast())
			return true;
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// ~(f <--> g) becomes (f /\ ~g) \/ (g /\ ~f). The unnegated sides are normalized as well.
		QPTL[] subfs1 = {left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode)};
		QPTL[] subfs2 = {right_formula.getNegationNormalForm(mode), left_formula.pushNegation(mode)};
		return new QPTLOr(new QPTL[]{new QPTLAnd(subfs1), new QPTLAnd(subfs2)});
	}

}
