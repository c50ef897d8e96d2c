/*
 * Offers a GUI action that simplifies an automaton accepted by OmegaUtil.isNGBW or isLOSNGBW by
 * running PruningFairSets on it. preProcess shows an options dialog and stores the chosen
 * PruningFairSetsOptions in a field that execute reads later, so preProcess has to run first.
 * execute clones the automaton before and after optimize, and posts an undo edit carrying both
 * clones to the active editor.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.PruningFairSets;
import org.pelrenex.goal.core.aut.opt.PruningFairSetsOptions;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.PruningFairSetsOptionsPanel;
import org.pelrenex.goal.gui.undo.AbstractAutomatonEdit;

public class PruningFairSetsAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -913985501244688471L;
	
	/**
	 * Filled in by preProcess from the options dialog and read by execute; it is null until the
	 * dialog returns options.
	 */
	private PruningFairSetsOptions options = null;

	public PruningFairSetsAction(Window win) {
		super(win, "By Pruning Fair Sets");
	}
	
	@Override
	public String getToolTip() {
		return "Simplify an NGBW by pruning the fair sets.";
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab)) {
			Editable e = tab.getObject();
			// Either of the two OmegaUtil checks is enough; any other tab object leaves the action
			// inapplicable.
			if (OmegaUtil.isNGBW(e) || OmegaUtil.isLOSNGBW(e)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		dialog.appendStageMessage("Configuring Pruning Fair Sets...\n");
		
		OptionsDialog<PruningFairSetsOptions> cdialog = 
			new OptionsDialog<PruningFairSetsOptions>(
					getWindow(), 
					new PruningFairSetsOptionsPanel());
		
		cdialog.setVisible(true);
		
		options = cdialog.getOptions();
		
		// A null result from the dialog is reported as FinishedException rather than letting
		// execute build PruningFairSets with null options.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) 
	throws ExecutionException, FinishedException {
		FSA aut = this.getInput();
		
		// This snapshot must be taken before optimize runs, so the undo edit has the earlier
		// automaton to go back to.
		FSA before = aut.clone();
		
		dialog.appendStageMessage("Pruning the fair sets...");
		
		PruningFairSets pruning = new PruningFairSets(options);
		// Registered so the progress dialog receives the algorithm's events while optimize runs.
		pruning.addAlgorithmListener(dialog);
		pruning.optimize(aut);
		
		FSA after = aut.clone();
		
		this.getWindow().getActiveEditor().postEdit(
				new AbstractAutomatonEdit(aut, before, after) {
					private static final long serialVersionUID = 3435884933626892995L;

					@Override
					public String getPresentationName() {
						return "Simplify by pruning fair sets";
					}
				});
		
		return null;
	}

}
