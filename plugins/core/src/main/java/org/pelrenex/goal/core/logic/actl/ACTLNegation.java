/*
 * Negation node; a negated atom counts as a literal, and the negation of TRUE, which is how
 * ACTL.FALSE is built, prints as False.
 */
package org.pelrenex.goal.core.logic.actl;

/**
 * The negation ~f; in ACTL f is a proposition.
 */
public class ACTLNegation extends ACTLUnary {
	private static final long serialVersionUID = -6603284567122013784L;

	public ACTLNegation(ACTL f) {
		super(f, "~");
	}

	@Override
	public ACTLNegation newInstance(ACTL f) {
		return new ACTLNegation(f);
	}

	@Override
	public boolean isLiteral() {
		return sub instanceof ACTLAtomic;
	}

	@Override
	public String toString() {
		if (sub.equals(ACTL.TRUE)) {
			return "False";
		}
		// Otherwise ~ is printed directly before the operand, e.g. ~p.
		return super.toString();
	}
}
