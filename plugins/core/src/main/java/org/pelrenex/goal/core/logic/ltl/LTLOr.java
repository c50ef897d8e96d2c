package org.pelrenex.goal.core.logic.ltl;

import java.util.Collection;

/**
 * This class represents the "or" operator(\/), which is polyadic.
 * 
 */
public class LTLOr extends LTLPolyadic {
	private static final long serialVersionUID = -3970865392227502003L;
	/**
	 * The operator string.
	 */
	public static String OP_STR = "\\/";

	public LTLOr(LTL f, LTL g) {
		this(new LTL[] { f, g });
	}

	/**
	 * Construct an object of "or" operator.
	 * 
	 * @param fs
	 *            an array of sub-formulae
	 */
	public LTLOr(LTL[] fs) {
		super(fs);
		// Checked only when assertions are enabled: a disjunction needs at least two operands.
		assert (fs.length > 1);
	}

	/**
	 * Construct an object of "or" operator.
	 * 
	 * @param fs
	 *            a collection of sub-formulae
	 */
	public LTLOr(Collection<LTL> fs) {
		super(fs);
		assert (fs.size() > 1);
	}

	/**
	 * Return the precedence of an "or" operator which is 4.
	 */
	@Override
	public int getPrecedence() {
		return 4;
	}

	/**
	 * Return the negation of this formula.
	 */
	@Override
	public LTL pushNegation(DualMode mode) {
		// De Morgan: ~(a \/ b \/ c) becomes ~a /\ ~b /\ ~c, keeping operand order and count.
		LTL[] subfs = new LTL[formulae.size()];
		int i = 0;
		for (LTL sub : formulae) {
			subfs[i] = sub.pushNegation(mode);
			i++;
		}
		return new LTLAnd(subfs);
	}

	/**
	 * Builds the formula over the given operands; a single operand is
	 * returned as it is.
	 */
	public static LTL construct(LTL... fs) {
		return fs.length == 1 ? fs[0] : new LTLOr(fs);
	}
}
