package org.pelrenex.goal.core.logic.actl;

import org.pelrenex.goal.core.logic.FormulaHolder;

/**
 * This class is an implementation of the <code>FormulaHolder</code>, in which
 * its associated parser is <code>ACTLParser</code>.
 */
public class ACTLFormula extends FormulaHolder<ACTL> {
	private static final long serialVersionUID = -2795319412386524518L;

	public ACTLFormula() {
		super(new ACTLParser());
	}
}
