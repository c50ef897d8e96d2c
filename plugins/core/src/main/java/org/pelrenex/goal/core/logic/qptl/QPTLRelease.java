/*
 * Models the binary release operator. It is pure future only when both operands are and never pure
 * past; pushing negation through it builds an until over the negated operands, whatever the mode.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLRelease extends QPTLBinary {
	private static final long serialVersionUID = 7220865787914005332L;
	
	public static String OP_STR = "R";
	
	public QPTLRelease(QPTL f, QPTL g) {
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
		return new QPTLUntil(
			left_formula.pushNegation(mode),
			right_formula.pushNegation(mode)
		);
	}
}
