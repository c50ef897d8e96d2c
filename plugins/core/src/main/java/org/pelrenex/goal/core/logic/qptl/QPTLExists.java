package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL formula composition with existential quantifier.
 */
public class QPTLExists extends QPTLQuantification {

	private static final long serialVersionUID = -4023617192344017731L;

	/**
	 * The symbol string for this quantification
	 */
	public static String OP_STR = "E";
	
	/**
	 * Constructor
	 * 
	 * @param q
	 * @param f
	 */
	public QPTLExists(Proposition q, QPTL f) {
		super(q, f);
	}

	@Override
	public int getPrecedence() {
		// The highest precedence value here, so a quantified child is always parenthesized under a
		// binary or polyadic operator.
		return 7;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// ~E q. f becomes A q. ~f, with the same proposition bound.
		return new QPTLForall(proposition, formula.pushNegation(mode));
	}
}
