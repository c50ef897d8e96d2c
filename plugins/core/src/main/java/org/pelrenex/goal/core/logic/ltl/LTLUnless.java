/*
 * Represents the unless operator over two sub formulas. It is pure future only when both operands
 * are, and it becomes an until when a negation is pushed inside.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLUnless extends LTLBinary {

	private static final long serialVersionUID = -7926619278340449214L;

	public static String OP_STR = "W";
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLUnless(LTL f, LTL g) {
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
		// Unlike LTLUntil, this rewrite ignores the mode: not (f W g) always becomes (not g) U
		// ((not f) and (not g)). The right operand is negated twice so that it can fill both
		// places.
		LTL[] subfs = new LTL[] {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
		return new LTLUntil (right_formula.pushNegation(mode), new LTLAnd(subfs)); 
	}

}
