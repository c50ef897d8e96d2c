/*
 * Represents the past-time backto operator. It is a path formula, is pure past only when both
 * operands are, and dualizes to since.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLBackto extends QPTLBinary {

	private static final long serialVersionUID = 976032843276166527L;

	public static String OP_STR = "B"; 
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public QPTLBackto(QPTL f, QPTL g) {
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
		return QPTL.PATH_FORMULA;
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
	public QPTL pushNegation(DualMode mode) {
		QPTL[] subfs = new QPTL[] {left_formula.pushNegation(mode), right_formula.pushNegation(mode)};
		// Under any mode, not (f B g) becomes (not g) S ((not f) and (not g)). The two-element
		// array meets the size assertion of the QPTLAnd constructor.
		return new QPTLSince (right_formula.pushNegation(mode), new QPTLAnd(subfs)); 
	}

}
