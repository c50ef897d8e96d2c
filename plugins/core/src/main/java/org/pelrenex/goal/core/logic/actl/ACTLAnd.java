/*
 * Conjunction node of the ACTL formula tree, printed infix as /\.
 */
package org.pelrenex.goal.core.logic.actl;

/**
 * The conjunction f /\ g.
 */
public class ACTLAnd extends ACTLBinary {
	private static final long serialVersionUID = 5524718233901468837L;

	public ACTLAnd(ACTL l, ACTL r) {
		super(l, r);
	}

	@Override
	public ACTLAnd newInstance(ACTL l, ACTL r) {
		return new ACTLAnd(l, r);
	}

	@Override
	public int getPrecedence() {
		// Binds tighter than Or (3): And(a, Or(b, c)) prints a /\ (b \/ c).
		return 2;
	}

	@Override
	public String toString() {
		return toInfixString("/\\");
	}
}
