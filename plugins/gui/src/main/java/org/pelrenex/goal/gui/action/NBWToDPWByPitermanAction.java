/*
 * Offers Safra-Piterman determinization for inputs accepted by OmegaUtil.isNBW, run with a
 * progress bar. preProcess shows an options dialog and stores its result in the options field, and
 * execute reads that field, so preProcess has to run first for the chosen options to reach the
 * construction. A null result from the dialog ends the action with FinishedException before
 * execute is reached.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Determinization;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.PitermanOptionsPanel;

public class NBWToDPWByPitermanAction extends
		AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -3571968178489296274L;

	/**
	 * Written by preProcess and read by execute; it stays null until the options dialog yields a
	 * value.
	 */
	private Properties options = null;

	public NBWToDPWByPitermanAction(Window win) {
		super(win, "To DPW (Safra-Piterman)");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNBW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Determinize an NBW to a DPW by the Safra-Piterman construction.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		OptionsDialog<Properties> cdialog = new OptionsDialog<Properties>(this
				.getWindow(), new PitermanOptionsPanel(false));
		cdialog.setVisible(true);

		options = cdialog.getOptions();
		// A null options object stops the action here, so execute never runs with null options
		// from this dialog.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The stage message is posted to the progress dialog before the construction starts. The
		// resulting automaton has its transitions simplified before it is returned as the action's
		// output.
		dialog.appendStageMessage("Determinizing the NBW to a DPW by the Safra-Piterman construction.\n");
		FSA aut = Determinization.toDPWByPiterman(this.getInput(), options);

		aut.simplifyTransitions();
		return aut;
	}

}
