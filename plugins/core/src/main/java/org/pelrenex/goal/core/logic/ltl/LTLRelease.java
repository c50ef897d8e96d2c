/*
 * Represents the binary release operator of LTL over the left and right sub formulas that
 * LTLBinary holds. It reports only its own precedence, formula type and purity, and it turns into
 * until when a negation is pushed through it.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLRelease extends LTLBinary {

	private static final long serialVersionUID = -5570830677485736419L;

	public static String OP_STR = "R";
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLRelease(LTL f, LTL g) {
		super(f, g);
	}

	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	@Override
	public int getPrecedence() {
		return 2;
	}
	
	@Override
	public int getFormulaType() {
		return 1;
	}
	
	@Override
	public boolean isPureFuture() {
		if (left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	@Override
	public LTL pushNegation(DualMode mode) {
		// Negating f R g gives (not f) U (not g) under every dual mode, because the mode is only
		// handed on to the two operands.
		return new LTLUntil(left_formula.pushNegation(mode), right_formula.pushNegation(mode));
	}

}
