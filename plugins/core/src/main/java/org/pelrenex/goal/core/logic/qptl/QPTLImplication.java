/*
 * Represents f --> g and supplies its precedence, length, purity and negation rules; both
 * normal-form rules replace the arrow with a disjunction or a conjunction.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL formula composition with '-->'
 */
public class QPTLImplication extends QPTLBinary {

	private static final long serialVersionUID = 6440102547652285271L;

	/**
	 * the symbol string for this operator.
	 */
	public static String OP_STR = "-->";
	
	/*
	 * Constructor
	 */
	public QPTLImplication(QPTL f, QPTL g) {
		super(f, g);
	}

	@Override
	public int getPrecedence() {
		return 5;
	}

	@Override
	public int getLength() {
		int l1 = this.left_formula.getLength();
		int l2 = this.right_formula.getLength();
		// Counts two symbols for the arrow, so sides of length 1 and 1 give 4; the equivalence
		// length formula builds on two such counts.
		return (l1+l2)+2;
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		// f --> g is rewritten as ~f \/ g. Wrapping f in a QPTLNegation lets that class push the
		// negation down into f.
		QPTL[] fs = {new QPTLNegation(left_formula).getNegationNormalForm(mode), right_formula.getNegationNormalForm(mode)};
		return new QPTLOr(fs);
	}
	
	@Override
	public boolean isPureFuture() {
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
		// ~(f --> g) becomes f /\ ~g. The left side is normalized as well.
		QPTL[] subfs = {left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode)};
		return new QPTLAnd(subfs);
	}
}
