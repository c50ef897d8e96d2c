/*
 * Determinizes an input accepted by OmegaUtil.isNFW using Determinization.toDFW, then simplifies
 * the transitions of the result. It has no options dialog and does not override
 * isProgressBarRequired, so the base class behaviour applies.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Determinization;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class NFWToDFWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 1877410567300183102L;

	public NFWToDFWAction(Window win) {
		super(win, "To DFW");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNFW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}

	@Override
	public String getToolTip() {
		return "Determinize a classic finite automaton.";
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FSA aut = getInput();
		// The local variable is reassigned to the determinized automaton; only that result is
		// simplified and returned.
		aut = Determinization.toDFW(aut);
		aut.simplifyTransitions();
		return aut;
	}

}
