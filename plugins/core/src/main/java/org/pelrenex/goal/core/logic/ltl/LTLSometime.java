/*
 * Represents the unary eventually operator. It is pure future exactly when its sub formula is, and
 * it dualizes to always when a negation is pushed inside.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLSometime extends LTLUnary {

	private static final long serialVersionUID = 3943102053385385051L;

	public static String OP_STR = "<>";

	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLSometime(LTL f) {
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
		return 1;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}	

	@Override
	public boolean isPromising() {
		// Overrides the false default of LTLUnary.isPromising. As a result,
		// LTLUnary.containsPromising reports true for this formula whatever its sub formula holds.
		return true;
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
	public LTL pushNegation(DualMode mode) {
		return new LTLAlways(formula.pushNegation(mode));
	}

}
