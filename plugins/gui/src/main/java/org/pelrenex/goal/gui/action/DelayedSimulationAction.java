/*
 * Computes the delayed simulation relation of the active automaton with itself and shows it in a
 * DelayedSimulationRelationDialog. The editor's canvas is frozen during the computation and
 * unfrozen afterwards. The automaton's complete-transition flag is recorded before the computation
 * and written back after it.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.EfficientDelayedSimulation;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.gui.DelayedSimulationRelationDialog;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class DelayedSimulationAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -3343404137853498259L;

	public DelayedSimulationAction(Window win) {
		super(win, "Compute Delayed Simulation Relation");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();
		// The action is enabled for objects passing either OmegaUtil check.
		if (OmegaUtil.isLOSNBW(obj) || OmegaUtil.isNBW(obj)) {
			return true;
		}

		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return "Compute the delayed simulation relation by the approaches in [EWS01].";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		AutomatonEditor<?> editor = ((AutomatonEditor<?>) getWindow()
				.getActiveEditor());
		// Freezing is paired with the setFreeze(false) below. Anything added between the two calls
		// runs with the canvas frozen.
		editor.getAutomatonCanvas().setFreeze(true);
		FSA aut = getInput();
		
		// Saved so the same completeness setting can be restored after the relation is computed.
		boolean complete = aut.isCompleteTransition();
		
		EfficientDelayedSimulation fs = new EfficientDelayedSimulation();
		
		// Passing the same automaton twice yields a relation between its own states.
		Relation<State> relation = fs.getDelayedSimulationRelation(aut, aut);
		
		aut.setCompleteTransitions(complete);
		
		editor.getAutomatonCanvas().setFreeze(false);

		// The active editor is fetched again and handed to the dialog together with the relation.
		new DelayedSimulationRelationDialog(getWindow(), (AutomatonEditor<?>)
				getWindow().getActiveEditor(), relation).setVisible(true);

		return null;
	}
}
