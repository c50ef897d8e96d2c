package org.pelrenex.goal.core.logic.actl;

/**
 * The formula A(f R g): on every path g holds until and when f holds (or forever).
 */
public class ACTLRelease extends ACTLBinary {
	private static final long serialVersionUID = -8876329701294665102L;

	public ACTLRelease(ACTL l, ACTL r) {
		super(l, r);
	}

	@Override
	public ACTLRelease newInstance(ACTL l, ACTL r) {
		return new ACTLRelease(l, r);
	}

	@Override
	public int getPrecedence() {
		return 0;
	}

	@Override
	public String toString() {
		return toPathString("R");
	}
}
