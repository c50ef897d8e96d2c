/*
 * Offers Safra determinization for inputs accepted by OmegaUtil.isNBW, using a progress bar.
 * preProcess asks for options through an OptionsDialog on a SafraOptionsPanel and saves them in
 * the options field. execute hands the input and those options to Determinization.toDRWBySafra, so
 * it depends on preProcess having run first. If the dialog returns null, the action stops with
 * FinishedException.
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
import org.pelrenex.goal.gui.pref.SafraOptionsPanel;

public class NBWToDRWBySafraAction extends
		AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -3571968178489296274L;

	/**
	 * Set in preProcess, read in execute; null until options are obtained.
	 */
	private Properties options = null;

	public NBWToDRWBySafraAction(Window win) {
		super(win, "To DRW (Safra)");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNBW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Determinize an NBW to a DRW by the Safra's construction.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		OptionsDialog<Properties> cdialog = new OptionsDialog<Properties>(this
				.getWindow(), new SafraOptionsPanel());
		cdialog.setVisible(true);

		options = cdialog.getOptions();
		// Throwing here stops the action before execute, so the construction is never called with
		// null options from this dialog.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		dialog
				.appendStageMessage("Determinizing the NBW to a DRW by the Safra's construction.\n");
		FSA aut = Determinization.toDRWBySafra(this.getInput(), options);

		// The transitions of the new automaton are simplified before it is returned as the output.
		aut.simplifyTransitions();
		return aut;
	}

}
