package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "equivalence" operator(&lt;--&gt;), which is
 * binary-state formula.
 * 
 */
public class LTLEquivalence extends LTLBinary {
	private static final long serialVersionUID = 7628604421151285120L;
	/**
	 * The operator string.
	 */
	public static String OP_STR = "<-->";

	/**
	 * Construct an object of "equivalence" operator.
	 * 
	 * @param f
	 * @param g
	 */
	public LTLEquivalence(LTL f, LTL g) {
		super(f, g);
	}

	/**
	 * Return the precedence of an "equivalence" operator which is 6.
	 */
	@Override
	public int getPrecedence() {
		return 6;
	}

	/**
	 * Return the length of an "equivalence" formula.
	 * 
	 * @return [p &lt;--&gt; q] = 2[p --&gt; q] + 1 = 2(l + l') + 2 + 2 + 1
	 */
	@Override
	public int getLength() {
		int l1 = left_formula.getLength();
		int l2 = right_formula.getLength();
		// Counted as (p --> q) /\ (q --> p): each implication is l + l' + 2, plus one for the and.
		// With two atoms, a <--> b has length 2 + 2 + 2 + 2 + 1 = 9.
		return 2 * l1 + 2 * l2 + 2 + 2 + 1;
	}

	/**
	 * Return the negation normal form for this formula.
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Rewritten as the conjunction of both implications, each brought to negation normal form.
		LTL[] fs = new LTL[] {
				new LTLImplication(left_formula, right_formula)
						.getNegationNormalForm(mode),
				new LTLImplication(right_formula, left_formula)
						.getNegationNormalForm(mode) };
		return new LTLAnd(fs);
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
	 * Based on duality between ands and ors,
	 * ~(a &lt;--&gt; b) ==> (a /\ ~b) \/ (b /\ ~a)
	 * 
	 * @return the negation of this formula.
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// ~(a <--> b) becomes (a /\ ~b) \/ (b /\ ~a); the negated copies are pushed, and the
		// plain operands are brought to negation normal form.
		LTL[] subfs1 = { left_formula.getNegationNormalForm(mode), right_formula.pushNegation(mode) };
		LTL[] subfs2 = { right_formula.getNegationNormalForm(mode), left_formula.pushNegation(mode) };
		return new LTLOr(new LTL[] { new LTLAnd(subfs1), new LTLAnd(subfs2) });
	}
}
