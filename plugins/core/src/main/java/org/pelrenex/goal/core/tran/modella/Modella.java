/*
 * Restricts the Modella rules to future formulae. All cover construction is inherited from
 * ExtendedModella; only the name and the input check differ.
 */
package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * The Modella rules for future formulae only.
 */
public class Modella extends ExtendedModella {

	/**
	 * This field hides the parent's NAME, and getName is overridden to return it.
	 */
	public static final String NAME = "Modella (ST)";

	public Modella() {
	}

	public Modella(LTL f) {
		super(f);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void check(LTL f) throws UnsupportedException {
		// Any formula that is not pure future is rejected with an UnsupportedException before it
		// is translated.
		if (!f.isPureFuture()) {
			throw new UnsupportedException("Past formulae are not supported in " + getName() + ".");
		}
	}
}
