/*
 * Represents a unary past operator that QPTL.print shows with its own Unicode symbol but rejects
 * for SPIN output. It is pure past exactly when its sub formula is, and negation turns it into
 * QPTLPrevious.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLBefore extends QPTLUnary {

	private static final long serialVersionUID = -8005915154678063642L;

	public static String OP_STR = "(~)";

	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public QPTLBefore(QPTL f) {
		super(f);
	}

	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	@Override
	public int getPrecedence() {
		return 1;
	}
	
	@Override
	public int getFormulaType() {
		return QPTL.PATH_FORMULA;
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
		// The mode is only passed on to the sub formula, so the swap to previous happens the same
		// way under both dual modes.
		return new QPTLPrevious(formula.pushNegation(mode));
	}

}
