package org.pelrenex.goal.core.logic.actl;

/**
 * The formula AF f: f holds eventually on every path.
 */
public class ACTLSometime extends ACTLUnary {
	private static final long serialVersionUID = -2873466113909351246L;

	public ACTLSometime(ACTL f) {
		super(f, "AF");
	}

	@Override
	public ACTLSometime newInstance(ACTL f) {
		return new ACTLSometime(f);
	}

	@Override
	public ACTL getPromisedFormula() {
		return sub;
	}
}
