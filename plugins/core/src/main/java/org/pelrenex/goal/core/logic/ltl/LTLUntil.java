/*
 * Represents the until operator over two sub formulas. It counts as promising and is pure future
 * only when both operands are. Its negation is chosen by the dual mode and gives either an unless
 * or a release formula.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLUntil extends LTLBinary {

	private static final long serialVersionUID = -3152158204256219504L;

	public static String OP_STR = "U";
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLUntil(LTL f, LTL g) {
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
	public boolean isPromising() {
		return true;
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
		if (mode == DualMode.UWSB) {
			// Under UWSB, not (f U g) becomes (not g) W ((not f) and (not g)). Under URST it
			// becomes (not f) R (not g).
			LTL[] subfs = new LTL[] {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
			return new LTLUnless(right_formula.pushNegation(mode), new LTLAnd(subfs));
		} else if (mode == DualMode.URST) {
			return new LTLRelease(left_formula.pushNegation(mode), right_formula.pushNegation(mode));	
		} else {
			// A null or unknown mode throws instead of falling back to either rewrite.
			throw new IllegalArgumentException("Unexpected dual mode: " + mode); 
		}
	}
	

}
