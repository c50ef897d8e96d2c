package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "always" operator([]), which is unary-state formula
 * but composed of path formula.
 * 
 */
public class LTLAlways extends LTLUnary {
	private static final long serialVersionUID = 1862785701365869983L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "[]";

	/**
	 * Constructs an object of "always" operator.
	 * 
	 * @param f
	 */
	public LTLAlways(LTL f) {
		super(f);
	}

	/**
	 * Returns the precedence of an "always" operator which is 1.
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
		// A path formula even when its sub-formula is a state formula.
		return PATH_FORMULA;
	}

	/**
	 * Returns true if and only if this "always" formula is a literal,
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
		return getSubFormula().isPureFuture();
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		// Always refers to future states, so it is never pure-past.
		return false;
	}

	/**
	 * Turn this "always" formula into its converse formula. After calling this
	 * method, sub-formula will become '&lt;&gt;Q' where Q is the converse of
	 * the sub-formula of P, and this "not" operator will then be removed.
	 * 
	 * @param mode
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Always and sometime are duals: ~[]P becomes <>~P, with the negation pushed further into
		// P under the same mode.
		return new LTLSometime(getSubFormula().pushNegation(mode));
	}
}
