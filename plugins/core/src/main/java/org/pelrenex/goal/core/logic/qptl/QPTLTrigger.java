/*
 * Models the binary trigger operator, a past-time operator that is pure past only when both
 * operands are and never pure future. Negation is pushed through it by building a since over the
 * negated operands, whatever the mode.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLTrigger extends QPTLBinary {
	private static final long serialVersionUID = -4181204763643269398L;
	
	public static String OP_STR = "T";
	
	public QPTLTrigger(QPTL f, QPTL g) {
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
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		if(left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		return new QPTLSince(
			left_formula.pushNegation(mode),
			right_formula.pushNegation(mode)
		);
	}
}
