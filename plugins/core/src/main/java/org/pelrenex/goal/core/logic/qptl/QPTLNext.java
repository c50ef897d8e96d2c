/*
 * Represents the unary '()' formula: it is never a literal or pure past, is pure future when its
 * child is, and always reports formula type 1.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL formula composition with '()'
 */
public class QPTLNext extends QPTLUnary {

	private static final long serialVersionUID = -6527698858861101621L;
	
	/**
	 * The symbol string for this operator
	 */
	public static String OP_STR = "()";
	
	/**
	 * Constructor
	 * 
	 * @param f
	 */
	public QPTLNext(QPTL f) {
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
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// The operator survives negation: ~()f becomes '()' applied to f with the negation pushed
		// in.
		return new QPTLNext(formula.pushNegation(mode));
	}

}
