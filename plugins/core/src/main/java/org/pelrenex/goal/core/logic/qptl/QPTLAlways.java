/*
 * Represents the QPTL always operator over one sub formula kept by QPTLUnary. It is a path
 * formula, is pure future exactly when its sub formula is, and dualizes to sometime under
 * negation.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLAlways extends QPTLUnary {

	private static final long serialVersionUID = 6000061308969066224L;

	public static String OP_STR = "[]";

	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public QPTLAlways(QPTL f) {
		super(f);
	}

	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	@Override
	public int getPrecedence() {
		// At precedence 1, QPTL.print puts a binary sub formula of precedence 2 in parentheses
		// right after the symbol, and separates an atom from the symbol with a space, for example
		// [] p.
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
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		return new QPTLSometime(formula.pushNegation(mode));
	}

}
