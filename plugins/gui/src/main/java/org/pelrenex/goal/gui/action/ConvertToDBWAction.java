/*
 * Offers a GUI action that converts an omega automaton accepted by isApplicable into a DBW through
 * Determinable.toDBW. execute runs with a progress dialog that receives the algorithm's events,
 * and reports a rejected input as an ExecutionException naming the active tab.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Determinable;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class ConvertToDBWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -931914383198007852L;

	public ConvertToDBWAction(Window win) {
		super(win, "to DBW");
	}

	public boolean isApplicable(Automaton aut) {
		// Any one of the six OmegaUtil kind checks makes the action available; if none matches, it
		// is not offered.
		if (OmegaUtil.isNBW(aut) || OmegaUtil.isNGBW(aut) || OmegaUtil.isNMW(aut) || OmegaUtil.isNRW(aut)
				|| OmegaUtil.isNSW(aut) || OmegaUtil.isNPW(aut)) {
			return true;
		}

		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return UIUtil.wrapTooltip("Convert an NGBW, an NMW, an NRW, or an NSW to an equivalent DBW.");
	}

	@Override
	protected String getProgressBarTitle() {
		return "Convert to DBW";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA result = null;

		try {
			Determinable determinable = new Determinable();
			// Registering the dialog as a listener lets it show the conversion's progress while
			// toDBW runs.
			determinable.addAlgorithmListener(dialog);
			result = determinable.toDBW(getInput());
		} catch (IllegalArgumentException ex) {
			throw new ExecutionException(getWindow().getActiveTab().getName() + " is not equivalent to any DBW.");
		}

		return result;
	}
}
