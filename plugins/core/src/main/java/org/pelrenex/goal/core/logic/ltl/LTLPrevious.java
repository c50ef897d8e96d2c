package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "previous" operator((-)), which is unary-state
 * formula.
 * 
 */
public class LTLPrevious extends LTLUnary {
	private static final long serialVersionUID = 7206632601105072658L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "(-)";

	/**
	 * Construct an object of "previous" operator.
	 * 
	 * @param f
	 */
	public LTLPrevious(LTL f) {
		super(f);
	}

	/**
	 * Return the precedence of an "previous" operator which is 1.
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
	 * Returns true if and only if this "previous" formula is a literal,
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
		// Previous refers to the past, so it is never pure-future.
		return false;
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}

	/**
	 * Turn this "previous" formula into its converse formula. After calling
	 * this method, sub-formula will become (~)Q where Q is the converse of the
	 * sub-formula of P, and this "not" operator will then be removed.
	 * 
	 * @param mode
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Previous and before are duals: ~(-)P becomes (~)~P, with the negation pushed into P
		// under the same mode.
		return new LTLBefore(formula.pushNegation(mode));
	}
}
