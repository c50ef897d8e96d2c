/*
 * Runs a subset construction on a finite state automaton and returns the resulting FSA to the
 * surrounding operation action. It is offered only for an FSA that OmegaUtil.isLOT accepts.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Subset;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class SubsetAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 4481746781032005336L;

	public SubsetAction(Window win) {
		super(win, "Subset Construction");
	}
	
	public boolean isApplicable(Automaton aut) {
		// Only an automaton that is both an FSA and accepted by isLOT qualifies; any other input,
		// including a non-FSA, yields false.
		if (aut instanceof FSA && OmegaUtil.isLOT(aut)) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Perform subset construction but make the acceptance condition empty.";
	}

	@Override
	public FSA execute(ProgressDialog dialog) 
			throws ExecutionException, FinishedException {
		// Builds the result synchronously on the calling thread and returns it, unlike the
		// step-by-step actions.
		return new Subset(getInput()).getResult();
	}
}
