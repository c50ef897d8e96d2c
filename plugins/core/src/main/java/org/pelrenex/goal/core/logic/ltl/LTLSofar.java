/*
 * Represents the unary so-far past operator over one sub formula held by LTLUnary. It is pure past
 * exactly when its sub formula is, and it becomes once when a negation is pushed through it.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLSofar extends LTLUnary {

	private static final long serialVersionUID = -1415353361737604409L;

	public static String OP_STR = "[-]";

	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLSofar(LTL f) {
		super(f);
	}

	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	@Override
	public int getPrecedence() {
		// With precedence 1, LTLUnary.toString puts any sub formula of precedence 2, such as a
		// since formula, in parentheses, for example [-] (p S q).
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
	public LTL pushNegation(DualMode mode) {
		return new LTLOnce(formula.pushNegation(mode));
	}

}
