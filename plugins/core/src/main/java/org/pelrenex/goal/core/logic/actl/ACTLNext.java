package org.pelrenex.goal.core.logic.actl;

/**
 * The formula AX f: f holds in every successor.
 */
public class ACTLNext extends ACTLUnary {
	private static final long serialVersionUID = 7462184091739185021L;

	public ACTLNext(ACTL f) {
		super(f, "AX");
	}

	@Override
	public ACTLNext newInstance(ACTL f) {
		return new ACTLNext(f);
	}
}
