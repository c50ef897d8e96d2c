/*
 * Represents the past-time since operator over two sub formulas. It is pure past only when both
 * operands are. How a negation is pushed through it depends on the dual mode: UWSB rewrites it
 * with backto and a conjunction, and URST swaps it for trigger.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLSince extends LTLBinary {

	private static final long serialVersionUID = 3548904568453373790L;

	public static String OP_STR = "S";
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLSince(LTL f, LTL g) {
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
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		}
		return false;
	}
	
	@Override
	public LTL pushNegation(DualMode mode) {
		if (mode == DualMode.UWSB) {
			// Under UWSB, not (f S g) becomes (not g) B ((not f) and (not g)). The right operand
			// is negated twice so that it can appear in both places.
			LTL[] subfs = new LTL[] {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
			return new LTLBackto (right_formula.pushNegation(mode), new LTLAnd(subfs)); 
		} else if (mode == DualMode.URST) {
			return new LTLTrigger(left_formula.pushNegation(mode), right_formula.pushNegation(mode));	
		} else {
			// Any other mode, including null, ends in an IllegalArgumentException that names the
			// mode.
			throw new IllegalArgumentException("Unexpected dual mode: " + mode); 
		}
	}
	
}
