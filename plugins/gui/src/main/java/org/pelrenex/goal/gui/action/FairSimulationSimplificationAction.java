/*
 * Simplifies the active Büchi automaton in place by fair simulation and records the change as one
 * undoable edit. execute snapshots the automaton, runs FairSimulationOptimizer with the progress
 * dialog as listener, and then snapshots the result. It posts both snapshots to the active editor
 * as an AbstractAutomatonEdit.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.FairSimulationOptimizer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AbstractAutomatonEdit;

public class FairSimulationSimplificationAction extends
		EditableAction<FSA, Void> {

	private static final long serialVersionUID = -52096141230948835L;

	public FairSimulationSimplificationAction(Window win) {
		super(win, "By Fair Simulation");
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();
		if (!OmegaUtil.isLOSNBW(obj) && !OmegaUtil.isNBW(obj)) {
			return false;
		}

		return true;
	}
	
	/**
	 * The automaton is changed in place, so the action is not offered for read-only tabs.
	 */
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}

	@Override
	public String getToolTip() {
		return "Simplify an automaton by a fair simulation relation.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		// Step messages from the optimizer are shown in the progress dialog.
		dialog.setDisplayStepMessages(true);

		FairSimulationOptimizer opt = new FairSimulationOptimizer();
		opt.addAlgorithmListener(dialog);
		
		final FSA aut = getInput();
		
		final boolean complete = aut.isCompleteTransition();
		// The clone is taken before optimize, so undo can bring back the original automaton.
		final FSA before = aut.clone();
		
		opt.optimize(aut);
		// simplifyTransitions runs only when the automaton did not start with complete
		// transitions, so a complete automaton keeps that form.
		if (!complete) {
			aut.simplifyTransitions();
		}
		// This snapshot is taken after any simplification, so redo restores the full result.
		final FSA after = aut.clone();

		getWindow().getActiveEditor().postEdit(
				new AbstractAutomatonEdit(aut, before, after) {

					@Override
					public String getPresentationName() {
						return "Simplify by fair simulation";
					}

					private static final long serialVersionUID = 4663081765400234401L;

				});
		
		return null;
	}
	
}
