/*
 * Simplifies an automaton in place by pruning its fair sets, and is offered only for tabs whose
 * object is an NGBW or an LOSNGBW. preProcess shows an options dialog and stores the chosen
 * options in a field. execute reads that field, so it depends on preProcess having run first. It
 * then runs PruningFairSets with the progress dialog as listener, simplifies transitions and posts
 * an undoable edit holding copies from before and after.
 */
package org.pelrenex.goal.gui.action;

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

public class PruningFairSetsAction extends
		EditableAction<FSA, Void> {

    private static final long serialVersionUID = -913985501244688471L;
    
	/**
	 * Holds the options from the last preProcess call and stays null until that call completes.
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
		// Beyond the superclass checks, the tab's object must be an NGBW or an LOSNGBW, and either
		// test passing is enough.
		if (super.isApplicable(tab)
				&& (OmegaUtil.isNGBW(tab.getObject()) || OmegaUtil
						.isLOSNGBW(tab.getObject()))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		// Returns false because execute changes the input automaton itself.
		return false;
	}

	@Override
	public int getMnemonic() {
		return 'P';
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		dialog.appendStageMessage("Configuring Pruning Fair Sets...\n");

		OptionsDialog<PruningFairSetsOptions> cdialog = new OptionsDialog<PruningFairSetsOptions>(
				this.getWindow(), new PruningFairSetsOptionsPanel());
		cdialog.setVisible(true);

		this.options = cdialog.getOptions();

		// A null result from the dialog ends the action with FinishedException, so execute never
		// runs without options.
		if (this.options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
        FinishedException {
		FSA aut = this.getInput();
        // This copy must be taken before optimize, because optimize and simplifyTransitions change
        // aut itself and the undo edit needs the original state.
        FSA before = aut.clone();

		dialog.appendStageMessage("Pruning the fair sets...");
		PruningFairSets pruning = new PruningFairSets(options);
		pruning.addAlgorithmListener(dialog);
		pruning.optimize(aut);
		aut.simplifyTransitions();
		
        // The second copy records the result. Both copies go into the edit posted to the active
        // editor, which is what makes this change undoable.
        FSA after = aut.clone();
        
        getWindow().getActiveEditor().postEdit(new AbstractAutomatonEdit(aut, before, after) {

			private static final long serialVersionUID = 3435884933626892995L;

			@Override
			public String getPresentationName() {
				return "Simplify by pruning fair sets";
			}
        });

		// Returns no value: the outcome is the changed input automaton plus the posted edit.
		return null;
	}
}
