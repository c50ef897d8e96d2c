package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.logic.FormulaHolder;

/**
 * This class is an implementation of the <code>FormulaHolder</code>, in which
 * its associated parser is <code>REParser</code>.
 */
public class EditableRE extends FormulaHolder<RegularExpression> {
	private static final long serialVersionUID = -8064457519474313127L;

	public EditableRE() {
		super(new REParser());
	}
}
