/*
 * Base for actions whose input is a FormulaHolder: they apply only to tabs holding one, and
 * getFormula gives subclasses the held formula of logic type I.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public abstract class LogicAction<I extends Logic, O> extends EditableAction<FormulaHolder<I>, O> {
	private static final long serialVersionUID = -7467502114658691498L;

	protected LogicAction(Window win, String name) {
		super(win, name);
	}

	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && tab.getObject() instanceof FormulaHolder<?>) {
			return true;
		}

		return false;
	}

	/**
	 * Delegates to the input holder, so a ParseException raised there propagates to the caller.
	 */
	public I getFormula() throws ParseException {
		return getInput().getFormula();
	}

}
