package org.pelrenex.goal.core.logic.ltl;

/**
 * This class represents the "not" operator(~), which is unary-state formula.
 * 
 */
public class LTLNegation extends LTLUnary {
	private static final long serialVersionUID = 3735371458828045371L;

	/**
	 * The operator string.
	 */
	public static String OP_STR = "~";

	/**
	 * Construct an object of "not" operator.
	 * 
	 * @param f
	 */
	public LTLNegation(LTL f) {
		super(f);
	}

	/**
	 * Return the precedence of a "not" operator which is 1.
	 */
	@Override
	public int getPrecedence() {
		return 1;
	}

	/**
	 * Returns the length of this "not" formula. When this formula is of the
	 * form [](p -&gt; &lt;&gt;q), the sub-formula P = (p -&gt; &lt;&gt;q) =
	 * ~p \/ &lt;&gt;q. Its converse is: Q = ~P = ~(~p \/ &lt;&gt;q) = ~~p /\
	 * [](~q). The length of this formula is 5.
	 * 
	 * @return the length of this "not" formula.
	 */
	@Override
	public int getLength() {
		// Compared with equals, so any sub-formula equal to True or False counts as one, not only
		// the shared constants.
		int ret = -1;
		// the negation of True or False counts as a single constant
		if (formula.equals(TRUE) || formula.equals(FALSE)) {
			ret = 1;
		} else {
			ret = super.getLength();
		}
		return ret;
	}

	/**
	 * Return the negation normal form for this formula.
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Normalizing ~P means pushing this one negation into P.
		return formula.pushNegation(mode);
	}

	/**
	 * Returns true if and only if this "not" formula is a literal, otherwise
	 * returns false.
	 */
	@Override
	public boolean isLiteral() {
		// can be optimized.
		return formula instanceof LTLAtomic;
	}

	/**
	 * 
	 * Returns true if and only this formula is a "promising" form or is the
	 * negation of one. If it is true then this formula is a weak or strong
	 * until formula or the negation of one, false. Only if its sub-formula is
	 * "always", "unless" or "release" formula.
	 * 
	 */
	@Override
	public boolean isPromising() {
		// Only a negated always, unless or release counts as promising; a negated sometime or
		// until does not.
		if (formula instanceof LTLAlways || formula instanceof LTLUnless
				|| (formula instanceof LTLRelease)) {
			return true;
		} else {
			return false;
		}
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
		return formula.isPurePast();
	}

	/**
	 * Turn this "not" formula into the negation of this formula. After calling
	 * this method, the "not" operator will be removed.
	 * 
	 * @param mode
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// Double negation: ~~P is P, so the result is simply the normal form of the sub-formula.
		return formula.getNegationNormalForm(mode);
	}

	/**
	 * Returns the string representation of this instance.
	 */
	@Override
	public String toString() {
		// the negation of a constant is printed as the other constant
		String ret = "";
		String subfs = formula.toString();
		// Matched on text ignoring case, so any sub-formula that prints as true or false, in any
		// case, is printed as the other constant.
		if (subfs.equalsIgnoreCase(FALSE_STRING)) {
			ret = TRUE_STRING;
		} else if (subfs.equalsIgnoreCase(TRUE_STRING)) {
			ret = FALSE_STRING;
		} else {
			ret = super.toString();
		}
		return ret;
	}
}
