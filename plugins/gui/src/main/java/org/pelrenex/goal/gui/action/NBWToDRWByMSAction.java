/*
 * Offers Muller-Schupp determinization for inputs accepted by OmegaUtil.isNBW, run with a progress
 * bar. Unlike the Safra-style actions beside it, this one has no preProcess override and asks for
 * no options. execute passes only the input automaton to Determinization.toDRWByMS and then
 * simplifies the transitions of the result.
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

public class NBWToDRWByMSAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -3571968178489296274L;

	public NBWToDRWByMSAction(Window win) {
		super(win, "To DRW (Muller-Schupp)");
	}
	
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNBW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Determinize an NBW to a DRW by the Muller-Schupp construction.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}



	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The message is appended before the call, so the dialog shows the current stage while the
		// construction runs.
		dialog.appendStageMessage("Determinizing the NBW to a DRW by the Muller-Schupp construction.\n");
		FSA aut = Determinization.toDRWByMS(this.getInput());

		aut.simplifyTransitions();
		return aut;
	}

}
