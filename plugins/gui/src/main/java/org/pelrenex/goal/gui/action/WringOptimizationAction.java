/*
 * Simplifies the editor's automaton in place with a WringOptimizer and records the change as one
 * undoable edit. Because isProgressBarRequired returns true, the final actionPerformed in
 * WindowAction always runs execute on a background thread behind a progress dialog. The action is
 * enabled only for tabs holding an NGBW or LOSNGBW.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AbstractAutomatonEdit;

public class WringOptimizationAction extends
		EditableAction<FSA, Void> {

	private static final long serialVersionUID = 3567390820559976794L;

	public WringOptimizationAction(Window win) {
		super(win, "By Wring Approach");
	}

	@Override
	public String getToolTip() {
		return "Simplify an NGBW by the Wring approach.";
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// The tab must pass the inherited check and also hold an NGBW or LOSNGBW; otherwise the
		// action is disabled on tab switch.
		if (super.isApplicable(tab)) {
			if (OmegaUtil.isNGBW(tab.getObject()) || 
					OmegaUtil.isLOSNGBW(tab.getObject())) {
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
		return KeyEvent.VK_W;
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA aut = getInput();
		
		// Read before optimizing, since optimize changes aut itself and would hide whether the
		// input was complete.
		boolean complete = aut.isCompleteTransition();
		
		dialog.appendStageMessage("Simplifying by the Wring approach...");

		
		// Snapshot taken before the in-place optimization so the edit can restore it on undo.
		FSA before = aut.clone();
		
		WringOptimizer o = new WringOptimizer();
		
		o.optimize(aut);
				
		if (!complete) {
			/* The input was not complete, so simplify the transitions of the
			 * optimized automaton. */
			aut.simplifyTransitions();
		}

		// Cloned so later edits to aut do not alter the redo state.
		FSA after = aut.clone();

		getWindow().getActiveEditor().postEdit(
				new AbstractAutomatonEdit(aut, before, after) {

					private static final long serialVersionUID = -2046433279758684332L;

					@Override
					public String getPresentationName() {
						return "Simplify by the Wring approach";
					}

				});
		// The result is Void; the real output is the changed automaton and the posted edit.
		return null;
	}
}
