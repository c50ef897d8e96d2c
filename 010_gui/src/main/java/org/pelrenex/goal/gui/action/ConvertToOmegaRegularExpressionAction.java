/*
 * Offers a menu action that turns an ω-automaton over a classical alphabet into an ω-regular
 * expression and opens that expression as a new editable. isApplicable gates the action on the
 * tab's object type and alphabet. execute runs an OREExtractor with the progress dialog registered
 * as its algorithm listener, then wraps the expression's string form in an EditableORE.
 * postProcess hands the stored output to the window, so it relies on execute having produced that
 * output first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.OREExtractor;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class ConvertToOmegaRegularExpressionAction extends EditableAction<FSA, EditableORE> {

	private static final long serialVersionUID = 7353372067387467110L;

	public ConvertToOmegaRegularExpressionAction(Window win) {
		super(win, "To \u03c9-Regular Expression");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		Object obj = tab.getObject();
		// Nine OmegaUtil kind checks are accepted; an alternating parity automaton qualifies only
		// when isCNFAltAutomaton also holds for it.
		if (OmegaUtil.isNBW(obj)
				||
				OmegaUtil.isLOSNBW(obj)
				||
				OmegaUtil.isLOSNGBW(obj)
				||
				OmegaUtil.isNGBW(obj)
				||
				OmegaUtil.isNMW(obj)
				||
				OmegaUtil.isNRW(obj)
				||
				OmegaUtil.isNSW(obj)
				||
				OmegaUtil.isNPW(obj)
				||
				(OmegaUtil.isNAPW(obj) && OmegaUtil
						.isCNFAltAutomaton(obj))) {
			// The cast is reached only after one of the OmegaUtil checks returned true; a matching
			// automaton whose alphabet is not classical still yields false.
			if (((Automaton) obj).getAlphabetType() == AlphabetType.CLASSICAL) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	protected String getProgressBarTitle() {
		return "Conversion To \u03c9-Regular Expression";
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_O;
	}

	@Override
	public String getToolTip() {
		return "Convert an \u03c9-automaton with a classical alphabet to an \u03c9-regular expression.";
	}


	public EditableORE execute(ProgressDialog dialog) throws ExecutionException,
	FinishedException {
		Automaton aut = getInput();

		ORExpression expr = null;
		try {
			OREExtractor extractor = new OREExtractor(aut);
			extractor.addAlgorithmListener(dialog);
			expr = extractor.getOmegaRegularExpression();
		} catch (IllegalArgumentException e) {
			// Extractor rejection of the input is rewrapped as the checked ExecutionException that
			// execute declares.
			throw new ExecutionException(e);
		}
		EditableORE ret = new EditableORE();
		// The EditableORE is filled from the string form of expr, not from the ORExpression object
		// itself.
		ret.setFormulaString(expr.toString());
		return ret;
	}

	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);
		getWindow().addEditable(getOutput());
	}
}
