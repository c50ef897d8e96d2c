/*
 * Tests whether the QPTL formula in the active tab is valid using Validity.isValid and reports the
 * outcome in a dialog. If the formula is not valid, the dialog also shows a counterexample. Parse
 * and unsupported-feature errors are shown in an error dialog instead of being thrown. Although
 * the class is typed on Logic, the action is enabled only for QPTLFormula tabs.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Validity;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class ValidityAction extends LogicAction<Logic, Void> {

	private static final long serialVersionUID = -8035059890191911461L;

	public ValidityAction(Window win) {
		super(win, "Validity");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		// Narrows the generic Logic action to QPTL formulas only.
		return tab.getObject() instanceof QPTLFormula;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_V;
	}

	@Override
	public String getToolTip() {
		return "Test if a logic formula is valid.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		try {
			// The raw formula string is read for the message, while getFormula supplies the object
			// that is actually checked. A parse failure in getFormula therefore takes the
			// ParseException branch.
			String formula_string = getInput().getFormulaString();
			Logic formula = getFormula();
			Validity.Result result = Validity.isValid(formula);
			
			String msg;
			if (result.isValid()){
				msg = "The formula " + formula_string + " is valid.";
			} else {
				// The counterexample is appended only in the invalid case, so it is read only when
				// one exists.
				msg = "The formula " + formula_string + " is not valid.\n" +
					"A counterexample: " + result.getCounterexample();
			}
			
			JOptionPane.showMessageDialog(getWindow(), msg,
					"Validity Test", JOptionPane.PLAIN_MESSAGE);
			
		} catch (ParseException ex) {
			JOptionPane.showMessageDialog(getWindow(), ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		} catch (UnsupportedException ex) {
			JOptionPane.showMessageDialog(getWindow(), ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
}
