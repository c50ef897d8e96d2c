/*
 * Represents the unary '(-)' formula: it is pure past when its child is, never pure future or a
 * literal, and has formula type 1 and precedence 1.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL formula composition with '(-)'
 */
public class QPTLPrevious extends QPTLUnary {

	private static final long serialVersionUID = -6164747946827769093L;
	
	/**
	 * The symbol string for this operator
	 */
	public static String OP_STR = "(-)";
	
	/**
	 * Constructor
	 * 
	 * @param f
	 */
	public QPTLPrevious(QPTL f) {
		super(f);
	}

	@Override
	public int getPrecedence() {
		return 1;
	}

	@Override
	public int getFormulaType() {
		return 1;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// Negation swaps the operator for QPTLBefore over the child with the negation pushed in.
		return new QPTLBefore(formula.pushNegation(mode));
	}
}
