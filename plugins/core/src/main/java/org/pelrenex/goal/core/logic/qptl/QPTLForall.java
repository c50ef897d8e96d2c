package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL formula composition with universal quantifier.
 */
public class QPTLForall extends QPTLQuantification {

	private static final long serialVersionUID = -3849944854121869275L;

	/**
	 * The symbol string for this quantification
	 */
	public static String OP_STR = "A";
	
	/**
	 * Constructor
	 * 
	 * @param q
	 * @param f
	 */
	public QPTLForall(Proposition q, QPTL f) {
		super(q, f);
	}

	@Override
	public int getPrecedence() {
		// Matches QPTLExists, so the two quantifiers parenthesize alike.
		return 7;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// ~A q. f becomes E q. ~f, with the same proposition bound.
		return new QPTLExists(proposition, formula.pushNegation(mode));
	}

}
