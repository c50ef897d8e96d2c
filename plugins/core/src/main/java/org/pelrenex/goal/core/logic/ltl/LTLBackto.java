package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "backto" operator(B), which is binary-path formula.
 * 
 */
public class LTLBackto extends LTLBinary {
	private static final long serialVersionUID = -8213238570500787878L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "B";

	/**
	 * Construct an object of "backto" operator.
	 * 
	 * @param f
	 * @param g
	 */
	public LTLBackto(LTL f, LTL g) {
		super(f, g);
	}

	/**
	 * Returns the precedence of an "backto" operator which is 2.
	 */
	@Override
	public int getPrecedence() {
		return 2;
	}

	/**
	 * Return the type of this subformula: path formula.
	 */
	@Override
	public int getFormulaType() {
		return PATH_FORMULA;
	}

	/**
	 * Returns true if and only if this formula is a pure-future formula.
	 * @return true if and only if this formula is a pure-future formula.
	 */
	@Override
	public boolean isPureFuture() {
		// Backto refers to the past, so it is never pure-future.
		return false;
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		if (getLeftSubFormula().isPurePast()
				&& getRightSubFormula().isPurePast()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Based on the duality between backtos and sinces,
	 * ~[a B b]		==> ~b S (~a /\ ~b)
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Backto and since are duals: ~(a B b) becomes ~b S (~a /\ ~b).
		LTL[] subfs = { getLeftSubFormula().pushNegation(mode),
				getRightSubFormula().pushNegation(mode) };
		// The right operand is negated a second time here, so its two occurrences are separate
		// objects.
		return new LTLSince(getRightSubFormula().pushNegation(mode),
				new LTLAnd(subfs));
	}
}
