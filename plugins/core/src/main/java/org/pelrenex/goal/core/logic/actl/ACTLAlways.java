package org.pelrenex.goal.core.logic.actl;

/**
 * The formula AG f: f holds always on every path.
 */
public class ACTLAlways extends ACTLUnary {
	private static final long serialVersionUID = 3170956327493188145L;

	public ACTLAlways(ACTL f) {
		super(f, "AG");
	}

	@Override
	public ACTLAlways newInstance(ACTL f) {
		return new ACTLAlways(f);
	}
}
