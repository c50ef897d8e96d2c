/*
 * Shrinks the automaton in the active tab in place with SimulationOptimizer and records the change
 * as an undoable edit. It accepts more types than the equivalence check, including NCW and the LOS
 * variants, and it is unavailable on read-only tabs. Snapshots taken before and after the change
 * form the undo edit.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AbstractAutomatonEdit;

/**
 * An action to simplify an automaton by simulation.
 */
public class SimulationSimplificationAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 2105563917600360865L;

	public SimulationSimplificationAction(Window win) {
		super(win, "by Simulation");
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

		if (!OmegaUtil.isNBW(obj) && !OmegaUtil.isNGBW(obj)
				&& !OmegaUtil.isNCW(obj) && !OmegaUtil.isNMW(obj)
				&& !OmegaUtil.isNRW(obj) && !OmegaUtil.isNSW(obj)
				&& !OmegaUtil.isNPW(obj) && !OmegaUtil.isLOSNBW(obj)
				&& !OmegaUtil.isLOSNGBW(obj) && !OmegaUtil.isLOSNMW(obj)
				&& !OmegaUtil.isLOSNRW(obj) && !OmegaUtil.isLOSNSW(obj)
				&& !OmegaUtil.isLOSNPW(obj)) {
			return false;
		}

		return true;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return UIUtil.wrapTooltip("Simplify an automaton by simulation relation.");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		SimulationOptimizer opt = new SimulationOptimizer();
		// The progress dialog listens to the optimizer, which is why isProgressBarRequired returns
		// true.
		opt.addAlgorithmListener(dialog);
		
		FSA aut = getInput();

		// Completeness is read before optimizing, so that transitions are simplified only when the
		// input was not complete to begin with.
		boolean complete = aut.isCompleteTransition();
		
		// The snapshot must be cloned before optimize changes aut, or undo would have no earlier
		// state to restore.
		FSA before = aut.clone();
		opt.optimize(aut);
		if(!complete) {
			aut.simplifyTransitions();
		}
		FSA after = aut.clone();

		// The edit keeps the live automaton together with both snapshots, so undo and redo can
		// switch it between the two states.
		getWindow().getActiveEditor().postEdit(
				new AbstractAutomatonEdit(aut, before, after) {
					private static final long serialVersionUID = -2377857234951152919L;

					@Override
					public String getPresentationName() {
						return "Simplify by simulation";
					}
				});

		return null;
	}

}
