package org.pelrenex.goal.core.logic.actl;

/**
 * The formula A(f U g): on every path f holds until g holds.
 */
public class ACTLUntil extends ACTLBinary {
	private static final long serialVersionUID = 1359044470325788216L;

	public ACTLUntil(ACTL l, ACTL r) {
		super(l, r);
	}

	@Override
	public ACTLUntil newInstance(ACTL l, ACTL r) {
		return new ACTLUntil(l, r);
	}

	@Override
	public int getPrecedence() {
		return 0;
	}

	@Override
	public ACTL getPromisedFormula() {
		return right;
	}

	@Override
	public String toString() {
		return toPathString("U");
	}
}
