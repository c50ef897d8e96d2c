/*
 * Models the binary unless operator, which is pure future only when both operands are and never
 * pure past.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLUnless extends QPTLBinary {
	private static final long serialVersionUID = -6831519092905049768L;
	
	public static String OP_STR = "W";
	
	public QPTLUnless(QPTL f, QPTL g) {
		super(f, g);
	}
	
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
		if(left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// not f W g == (not g) U ((not f) & (not g))
		QPTL[] subfs = {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
		return new QPTLUntil(
				right_formula.pushNegation(mode), // left
				new QPTLAnd(subfs) // right
		);
	}
}
