package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "implication" operator(--&gt;), which is
 * binary-state formula.
 * 
 */
public class LTLImplication extends LTLBinary {
	private static final long serialVersionUID = -3717939104063253620L;
	/**
	 * The operator string.
	 */
	public static String OP_STR = "-->";

	/**
	 * Construct an object of "implication" operator.
	 * 
	 * @param f
	 * @param g
	 */
	public LTLImplication(LTL f, LTL g) {
		super(f, g);
	}

	/**
	 * Return the precedence of an "implication"operator which is 5.
	 */
	@Override
	public int getPrecedence() {
		return 5;
	}

	/**
	 * Return the length of an "implication" formula.
	 * 
	 * @return [p --&gt; q] = l + l' + 2
	 */
	@Override
	public int getLength() {
		int l1 = left_formula.getLength();
		int l2 = right_formula.getLength();
		// Counted as ~p \/ q: one not and one or, so a --> b has length 4.
		return l1 + l2 + 2;
	}

	/**
	 * Return the negation normal form for this formula.
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// a --> b becomes ~a \/ b; the ~a is normalized so that the negation reaches the atoms.
		LTL[] fs = new LTL[] {
				new LTLNegation(left_formula).getNegationNormalForm(mode),
				right_formula.getNegationNormalForm(mode) };
		return new LTLOr(fs);
	}

	/**
	 * Returns true if and only if this formula is a pure-future formula.
	 * @return true if and only if this formula is a pure-future formula.
	 */
	@Override
	public boolean isPureFuture() {
		if (left_formula.isPureFuture() && right_formula.isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		if (left_formula.isPurePast() && right_formula.isPurePast()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Based on the duality between ands and ors,
	 * ~(a --&gt; b) ==> a /\ ~b
	 * 
	 * @return the negation of this formula.
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		LTL subfs[] = { left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode) };
		// ~(a --> b) becomes a /\ ~b; the left operand is normalized, and only b is negated
		// and pushed.
		return new LTLAnd(subfs);
	}
}
