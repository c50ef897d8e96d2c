package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.FormulaHolder;

/**
 * This class is an implementation of the <code>FormulaHolder</code>, in which
 * its associated parser is <code>QPTLParser</code>.
 */
public class QPTLFormula extends FormulaHolder<QPTL> {
	private static final long serialVersionUID = -1311431004474659183L;

	public QPTLFormula() {
		super(new QPTLParser());
	}
}
