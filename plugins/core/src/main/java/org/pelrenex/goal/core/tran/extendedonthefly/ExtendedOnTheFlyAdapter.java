package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * Base of the rule sets of the extended on-the-fly translations: holds the formula being
 * translated. Subclasses give the rules.
 */
public abstract class ExtendedOnTheFlyAdapter implements ExtendedOnTheFly {

	private LTL formula = null;

	public ExtendedOnTheFlyAdapter() {
	}

	public ExtendedOnTheFlyAdapter(LTL f) {
		formula = f;
	}

	@Override
	public LTL getFormula() {
		return formula;
	}

	@Override
	public void setFormula(LTL f) {
		formula = f;
	}
}
