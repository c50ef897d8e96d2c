/*
 * Computes the fair simulation relation over the states of the active Büchi automaton and opens a
 * FairSimulationRelationDialog on it for the active editor. The editor's canvas is frozen while
 * the relation is computed. The automaton's complete-transition flag is read before the
 * computation and written back after it.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.EfficientFairSimulation;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.gui.FairSimulationRelationDialog;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class FairSimulationAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -8681655847069747764L;

	public FairSimulationAction(Window win) {
		super(win, "Compute Fair Simulation Relation");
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

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}

	@Override
	public String getToolTip() {
		return "Compute the fair simulation relation by the approaches in [EWS01] and [GBS02].";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		AutomatonEditor<?> editor = (AutomatonEditor<?>) getWindow()
				.getActiveEditor();

		// Freezing the canvas keeps it from redrawing the automaton while the algorithm works on
		// it; it is unfrozen before the dialog opens.
		editor.getAutomatonCanvas().setFreeze(true);

		FSA aut = getInput();
		// The flag saved here is written back after the computation, so the automaton keeps the
		// complete-transition setting it had before.
		boolean complete = aut.isCompleteTransition();

		EfficientFairSimulation fs = new EfficientFairSimulation();
		Relation<State> relation = fs.getFairSimulationRelation(aut);
		aut.setCompleteTransitions(complete);

		editor.getAutomatonCanvas().setFreeze(false);

		// The dialog receives the active editor together with the relation.
		FairSimulationRelationDialog d = new FairSimulationRelationDialog(
				getWindow(), (AutomatonEditor<?>) getWindow()
						.getActiveEditor(), relation);
		d.setVisible(true);

		return null;
	}

}
