package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "next" operator(()), which is unary-state formula.
 * 
 */
public class LTLNext extends LTLUnary {
	private static final long serialVersionUID = -5613560854765228894L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "()";

	/**
	 * Construct an object of "next" operator.
	 * 
	 * @param f
	 */
	public LTLNext(LTL f) {
		super(f);
	}

	/**
	 * Return the precedence of an "next" operator which is 1.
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
	 * Returns true if and only if this "next" formula is a literal, otherwise
	 * returns false.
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
		return formula.isPureFuture();
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		// Next refers to the following state, so it is never pure-past.
		return false;
	}

	/**
	 * Turn this "next" formula into its converse formula. After calling this
	 * method, sub-formula will become ()Q where Q is the converse of the
	 * sub-formula of P, and this "not" operator will then be removed.
	 * 
	 * @param mode
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Next is its own dual: ~()P becomes ()~P, with the negation pushed into P under the same
		// mode.
		return new LTLNext(formula.pushNegation(mode));
	}
}
