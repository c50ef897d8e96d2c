/*
 * Represents the past-time trigger operator over two sub formulas. It is never pure future, is
 * pure past only when both operands are, and becomes since under negation.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLTrigger extends LTLBinary {

	private static final long serialVersionUID = 1979561007399229011L;

	public static String OP_STR = "T";
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLTrigger(LTL f, LTL g) {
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
		// Negating f T g gives (not f) S (not g). The mode reaches only the operands, so this
		// rewrite is the same under both dual modes.
		return new LTLSince(left_formula.pushNegation(mode), right_formula.pushNegation(mode));
	}

}
