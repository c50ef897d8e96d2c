/*
 * Menu action that converts an omega automaton into a WDBW by running DeterminizationToWDBWByDEK07
 * on the action's input and returning the resulting FSA. An IllegalArgumentException raised while
 * building the algorithm or from getResult becomes an ExecutionException whose message names the
 * active tab.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.wdbw.DeterminizationToWDBWByDEK07;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ConvertToWDBWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -5480404261722193682L;

	public ConvertToWDBWAction(Window win) {
		super(win, "To WDBW [DEK07]");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		// Offered only when OmegaUtil classifies the automaton as an omega automaton.
		return OmegaUtil.isOmegaAutomaton(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_W;
	}

	@Override
	public String getToolTip() {
		return "Convert an automaton to an equivalent WDBW.";
	}

	@Override
	protected String getProgressBarTitle() {
		return "Convert to WDBW";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FSA ret = null;
		try {
			DeterminizationToWDBWByDEK07 d = new DeterminizationToWDBWByDEK07(
					getInput());
			// The dialog is attached before getResult is called, so it is subscribed for the whole
			// run.
			d.addAlgorithmListener(dialog);
			ret = d.getResult();
		} catch (IllegalArgumentException e) {
			throw new ExecutionException(getWindow().getActiveTab().getName()
					+ " is not equivalent to any WDBW formed by subset"
					+ " construction.");
		}

		return ret;
	}
}
