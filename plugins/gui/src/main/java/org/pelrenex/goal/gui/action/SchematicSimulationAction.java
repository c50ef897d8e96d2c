/*
 * Computes the direct and reverse simulation relations of an omega automaton and shows them in a
 * SimulationRelationDialog attached to the active automaton editor. isApplicable accepts seven
 * nondeterministic omega kinds and their seven LOS variants; NFW is not among them. execute works
 * on a clone of the input whose empty alphabet has been expanded. It runs both computations on one
 * SchematicSimulation and passes both relations to the dialog, and it returns no output object.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SchematicSimulation;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.SimulationRelationDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/**
 * Computes the simulation relation by the SchematicSimilarity1 procedure in
 * [HHK95]
 * 
 */
public class SchematicSimulationAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -4901751689310168070L;

	public SchematicSimulationAction(Window win) {
		super(win, "Compute Simulation Relations (SchematicSimilarity)");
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
				&& !OmegaUtil.isLOSNCW(obj) && !OmegaUtil.isLOSNPW(obj)) {
			return false;
		}
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Compute the direct simulation relation by the SchematicSimilarity1 procedure in [HHK95].";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FSA aut = getInput().clone();
		// The alphabet expansion and both computations act on the clone; the tab's automaton is
		// passed to neither.
		OmegaUtil.expandEmptyAlphabet(aut);
		SchematicSimulation sim = new SchematicSimulation(aut);
		// Both relations are computed before the dialog is built, since the dialog receives them
		// through the two getters.
		sim.computeDirectSimulationRelation();
		sim.computeReverseSimulationRelation();

		new SimulationRelationDialog(getWindow(),
				(AutomatonEditor) getWindow().getActiveEditor(),
				sim.getDirectSimulationRelation(),
				sim.getReverseSimulationRelation()).setVisible(true);
		return null;
	}

}
