package org.pelrenex.goal.core.logic.ltl;

/**
 * Generates random LTL formulae as {@link org.pelrenex.goal.core.logic.util.LTLRandom}
 * does; in SPIN mode only formulae that SPIN reads, which have no unless
 * (W), are returned.
 */
public class LTLRandom extends org.pelrenex.goal.core.logic.util.LTLRandom {

	private boolean spin = false;

	public LTLRandom() {
		super();
	}

	public void setSPIN(boolean value) {
		spin = value;
	}

	@Override
	public LTL random() {
		LTL f = super.random();
		while (spin && f.toString().contains(" " + LTLUnless.OP_STR + " ")) {
			f = super.random();
		}
		return f;
	}
}
