/*
 * Offers modified Safra determinization for inputs accepted by OmegaUtil.isNBW, shown with a
 * progress bar. preProcess opens an OptionsDialog built on a ModifiedSafraOptionsPanel and keeps
 * the returned Properties in the options field. execute later passes that field to
 * Determinization.toDRWByModifiedSafra, so the order preProcess then execute is required. When the
 * dialog returns null, FinishedException ends the action early.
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
import org.pelrenex.goal.gui.pref.ModifiedSafraOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class NBWToDRWByModifiedSafraAction extends
		AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -3571968178489296274L;

	/**
	 * Shared between the two phases: filled by preProcess, consumed by execute, null before the
	 * dialog has returned.
	 */
	private Properties options = null;

	public NBWToDRWByModifiedSafraAction(Window win) {
		super(win, "To DRW (Modified Safra)");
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
		return "Determinize an NBW to a DRW by the modified Safra's construction.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		OptionsDialog<Properties> cdialog = new OptionsDialog<Properties>(this
				.getWindow(), new ModifiedSafraOptionsPanel());
		cdialog.setVisible(true);

		options = cdialog.getOptions();
		// Null options abort the run here rather than letting the construction receive null.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		dialog
				.appendStageMessage("Determinizing the NBW to a DRW by the modified Safra's construction.\n");
		// The returned automaton has its transitions simplified and becomes the action's result.
		FSA aut = Determinization.toDRWByModifiedSafra(this.getInput(), options);

		aut.simplifyTransitions();
		return aut;
	}

}
