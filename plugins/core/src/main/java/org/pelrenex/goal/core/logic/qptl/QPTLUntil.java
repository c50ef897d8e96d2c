package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLUntil extends QPTLBinary {
	private static final long serialVersionUID = 4603786312449417865L;

	public static String OP_STR = "U";
	
	public QPTLUntil(QPTL f, QPTL g) {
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
		// UWSB stays within Until and Unless, while URST pairs Until with Release. Any other mode
		// throws.
		if(mode == DualMode.UWSB){
			// not f U g == (not g) W ((not f) & (not g))
			QPTL[] subfs = {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
			// The negated right operand is built twice, once as the Unless's left and once inside
			// the conjunction.
			return new QPTLUnless(
				right_formula.pushNegation(mode), // left
				new QPTLAnd(subfs) // right
			);
		} else if(mode == DualMode.URST) {
			// not f U g == (not f) R (not g)
			return new QPTLRelease(
					left_formula.pushNegation(mode),
					right_formula.pushNegation(mode)
			);
		} else {
			throw new IllegalArgumentException("Unexpected dual mode: " + mode);
		}
	}
	
	/**
	 * promising formula are those formula which needs to be fulfilled in the future,
	 * like next, until and eventuality
	 */
	@Override
	public boolean isPromising() {
		// Until must eventually see its right operand, so it is promising whatever its operands
		// are.
		return true;
	}
}
