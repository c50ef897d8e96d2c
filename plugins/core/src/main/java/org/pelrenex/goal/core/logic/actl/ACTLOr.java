/*
 * Disjunction in the ACTL formula tree, printed as \/.
 */
package org.pelrenex.goal.core.logic.actl;

/**
 * The disjunction f \/ g.
 */
public class ACTLOr extends ACTLBinary {
	private static final long serialVersionUID = -4447203567418920271L;

	public ACTLOr(ACTL l, ACTL r) {
		super(l, r);
	}

	@Override
	public ACTLOr newInstance(ACTL l, ACTL r) {
		return new ACTLOr(l, r);
	}

	@Override
	public int getPrecedence() {
		// Loosest level: Or(Or(a, b), c) prints (a \/ b) \/ c, but Or(a, Or(b, c)) prints a \/ b
		// \/ c.
		return 3;
	}

	@Override
	public String toString() {
		return toInfixString("\\/");
	}
}
