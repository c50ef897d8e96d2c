/*
 * Represents ~f. Its normal-form methods hand the negation to the child's pushNegation, and its
 * literal, promising and printing rules depend on what it wraps.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL formula composition with '~'
 */
public class QPTLNegation extends QPTLUnary {

	private static final long serialVersionUID = 4235995748667432262L;
	
	/**
	 * The symbol string for this operator
	 */
	public static String OP_STR = "~";
	
	/**
	 * Constructor
	 * 
	 * @param f
	 */
	public QPTLNegation(QPTL f) {
		super(f);
	}
	
	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public int getLength() {
		int ret = -1;
		// A negated TRUE or FALSE counts as one symbol, like the constant it prints as; any other
		// child falls back to the unary length.
		if(formula.equals(QPTL.TRUE)||formula.equals(QPTL.FALSE))
			ret = 1;
		else
			ret = super.getLength();
		return ret;
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		// The negation normal form of ~f is f with the negation pushed inward, so the work happens
		// in the child's pushNegation.
		return formula.pushNegation(mode);
	}
	
	@Override
	public boolean isLiteral() {
		return (formula instanceof QPTLAtomic);
	}
	
	@Override
	public boolean isPromising() {
		if(formula instanceof QPTLAlways||formula instanceof QPTLUnless||formula instanceof QPTLRelease)
			return true;
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// Pushing a negation into ~f cancels the pair and just normalizes f, so ~~a becomes a.
		return formula.getNegationNormalForm(mode);
	}
	
	@Override
	public String toString() {
		String ret = "";
		String subfs = formula.toString();
		// Compares the child's printed text case-insensitively, so a child that prints as "FALSE"
		// or "false" is shown as True, and the reverse.
		if(subfs.equalsIgnoreCase("False"))
			ret = "True";
		else if(subfs.equalsIgnoreCase("True"))
			ret = "False";
		else
			ret = super.toString();
		return ret;
	}
}
