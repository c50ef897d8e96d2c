/*
 * Models the binary since operator, a past-time operator that is pure past only when both operands
 * are and never pure future.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLSince extends QPTLBinary {
	private static final long serialVersionUID = -2802105342986774128L;

	public static String OP_STR = "S";
	
	public QPTLSince(QPTL f, QPTL g) {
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
		// The dual depends on the mode: UWSB yields a back-to formula and URST a trigger. Any
		// other mode, including null, throws IllegalArgumentException, and the exception
		// propagates to the caller.
		if(mode == DualMode.UWSB){
			// not f S g <=>  (not g) B ((not f) & (not g))
			QPTL[] subfs = {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
			return new QPTLBackto(
					right_formula.pushNegation(mode), // left
					new QPTLAnd(subfs) // right
			);
		} else if(mode == DualMode.URST) {
			// not f S g <=>  (not f) T (not g)
			return new QPTLTrigger(
				left_formula.pushNegation(mode),
				right_formula.pushNegation(mode)
			);
		} else {
			throw new IllegalArgumentException("Unexpected dual mode: " + mode);
		}
	}

}
