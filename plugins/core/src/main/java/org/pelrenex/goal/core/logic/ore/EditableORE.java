package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.logic.FormulaHolder;

/**
 * This class is an implementation of the <code>FormulaHolder</code>, in which
 * its associated parser is <code>OREParser</code>.
 */
public class EditableORE extends FormulaHolder<ORExpression> {
	private static final long serialVersionUID = 2905361442370771218L;

	public EditableORE() {
		super(new OREParser());
	}
}
