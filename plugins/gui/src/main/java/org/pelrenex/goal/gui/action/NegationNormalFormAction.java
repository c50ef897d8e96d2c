/*
 * Rewrites the formula held by the active tab into negation normal form by replacing the holder's
 * formula string. It applies only to tabs whose object is a FormulaHolder. A ParseException, or a
 * formula that does not implement NegationNormalForm, becomes an ExecutionException and leaves the
 * string untouched.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.NegationNormalForm;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class NegationNormalFormAction extends LogicAction<Logic, Void> {

	private static final long serialVersionUID = 940777877518424366L;

	public NegationNormalFormAction(Window win) {
		super(win, "Negation Normal Form");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && tab.getObject() instanceof FormulaHolder) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_N;
	}

	@Override
	public String getToolTip() {
		return "Convert a logic formula into negation normal form.";
	
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FormulaHolder<?> fh = this.getInput();

		Logic f = null;
		try {
			f = fh.getFormula();
		} catch (ParseException e) {
			// The parser's message is carried into the ExecutionException, so the user sees why
			// parsing failed.
			throw new ExecutionException(e.getMessage());
		}

		if (f instanceof NegationNormalForm) {
			NegationNormalForm<?> nnf = (NegationNormalForm<?>) f;
			// The converted formula is written back as text into the same holder, and the action
			// itself returns nothing.
			String str = nnf.getNegationNormalForm().toString();
			fh.setFormulaString(str);
		} else {
			throw new ExecutionException("The negation normal form of formulae in this logic is not supported.");
		}

		return null;
	}

}
