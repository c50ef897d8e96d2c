package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "once" operator(&lt;-&gt;), which is unary-state
 * formula.
 * 
 */
public class LTLOnce extends LTLUnary {
	private static final long serialVersionUID = 2712210679893439467L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "<->";

	/**
	 * Construct an object of "once" operator.
	 * 
	 * @param f
	 */
	public LTLOnce(LTL f) {
		super(f);
	}

	/**
	 * Return the precedence of an "once" operator which is 1.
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
	 * Returns true if and only if this "once" formula is a literal, otherwise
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
		// Once refers to the past, so it is never pure-future.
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
	 * Turn this "once" formula into its converse formula. After calling this
	 * method, sub-formula will become a "sofar" formula over Q where Q is the
	 * converse of the sub-formula of P, and this "not" operator will then be
	 * removed.
	 * 
	 * @param mode
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Once and sofar are duals: ~<->P becomes sofar over ~P, with the negation pushed into P
		// under the same mode.
		return new LTLSofar(formula.pushNegation(mode));
	}
}
