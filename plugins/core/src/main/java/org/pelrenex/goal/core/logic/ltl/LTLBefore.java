package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "before" operator((~)), which is unary-state
 * formula.
 *
 */
public class LTLBefore extends LTLUnary {
	private static final long serialVersionUID = -8838067484236427383L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "(~)";

	/**
	 * Construct an object of "before" operator.
	 * 
	 * @param f
	 */
	public LTLBefore(LTL f) {
		super(f);
	}

	/**
	 * Return the precedence of an "before" operator which is 1.
	 */
	@Override
	public int getPrecedence() {
		return 1;
	}

	/**
	 * Return the type of this subformula: path formula.
	 */
	@Override
	public int getFormulaType() {
		// A path formula whatever its sub-formula is.
		return PATH_FORMULA;
	}

	/**
	 * Returns true if and only if this "before" formula is a literal,
	 * otherwise returns false.
	 */
	@Override
	public boolean isLiteral() {
		// not optimizable.
		return false;
	}

	/**
	 * Returns true if and only if this formula is a pure-future formula.
	 * @return true if and only if this formula is a pure-future formula.
	 */
	@Override
	public boolean isPureFuture() {
		// Before refers to the previous state, so it is never pure-future.
		return false;
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	/**
	 * Turn this "before" formula into its converse formula. After calling this
	 * method, sub-formula will become (-)Q where Q is the converse of the
	 * sub-formula of P, and this "not" operator will then be removed.
	 * 
	 * @param mode
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Before and previous are duals: ~(~)P becomes (-)~P, with the negation pushed into P
		// under the same mode.
		return new LTLPrevious(getSubFormula().pushNegation(mode));
	}
}
