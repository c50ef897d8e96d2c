/*
 * Tests whether the QPTL formula in the active tab is satisfiable and reports the answer in a
 * message dialog. isApplicable adds a QPTLFormula requirement on top of the base LogicAction
 * check. execute obtains the formula through getFormula, calls Satisfiability.isSatisfiable, and
 * includes a witness in the message when the formula is satisfiable.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Satisfiability;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class SatisfiabilityAction extends LogicAction<Logic, Void> {

	private static final long serialVersionUID = -8035059890191911461L;

	public SatisfiabilityAction(Window win) {
		super(win, "Satisfiability");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		return (tab.getObject() instanceof QPTLFormula);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Test if a logic formula is satisfiable.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		try {

			// The message echoes the input's own formula text rather than the Logic object that
			// was built from it.
			String formula_string = getInput().getFormulaString();
			Logic formula = getFormula();
			Satisfiability.Result result = Satisfiability
					.isSatisfiable(formula);
			String msg;
			if (result.isSatisfiable()) {
				msg = new StringBuilder("The formula ").append(formula_string)
						.append(" is satisfiable.\n").append("A Witness: ")
						.append(result.getWitness()).toString();
			} else {
				msg = new StringBuilder("The formula ").append(formula_string)
						.append(" is not satisfiable.").toString();
			}
			JOptionPane.showMessageDialog(getWindow(), msg,
					"Satisfiability Test", JOptionPane.PLAIN_MESSAGE);

		} catch (ParseException e) {
			JOptionPane.showMessageDialog(getWindow(), e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		} catch (UnsupportedException e) {
			JOptionPane.showMessageDialog(getWindow(), e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

}
