/*
 * Computes the direct and reverse simulation relations of an omega automaton in the active tab and
 * shows them in a SimulationRelationDialog. The action accepts NBW, NGBW, NCW, NMW, NRW, NSW and
 * NPW automata and their LOS forms. execute clones the input, expands its empty alphabet and runs
 * RefinedSimulation on the clone. The dialog receives both relations and the active editor cast to
 * AutomatonEditor.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.RefinedSimulation;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.SimulationRelationDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/**
 * 
 * @see org.pelrenex.goal.core.aut.opt.RefinedSimulation 
 */
public class RefinedSimulationAction extends EditableAction<FSA, Void> {
	
	private static final long serialVersionUID = 8335172441153155780L;
	
	public RefinedSimulationAction(Window win) {
		super(win, "Compute Simulation Relations (RefinedSimilarity)");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab)) return false;
		Editable obj = tab.getObject();
		// The object is accepted if any one of these omega-automaton checks holds; otherwise false
		// is returned.
		if(OmegaUtil.isNBW(obj) || OmegaUtil.isNGBW(obj) 
				|| OmegaUtil.isNCW(obj) 
				|| OmegaUtil.isNMW(obj) || OmegaUtil.isNRW(obj)
				|| OmegaUtil.isNSW(obj) || OmegaUtil.isNPW(obj)
				|| OmegaUtil.isLOSNBW(obj) || OmegaUtil.isLOSNGBW(obj) 
				|| OmegaUtil.isLOSNMW(obj) || OmegaUtil.isLOSNRW(obj)
				|| OmegaUtil.isLOSNSW(obj) || OmegaUtil.isLOSNPW(obj)) return true;
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Compute the direct simulation relation by the RefinedSimilarity "
				+ "procedure in [HHK95].";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, 
		FinishedException {
		
		FSA aut = getInput().clone();
		// The expansion is applied to the clone, not to the automaton held by the tab.
		OmegaUtil.expandEmptyAlphabet(aut);
		RefinedSimulation sim = new RefinedSimulation(aut);
		sim.computeDirectSimulationRelation();
		sim.computeReverseSimulationRelation();
		// The dialog is opened from execute itself, and the action returns null, so there is no
		// output for later steps to handle.
		new SimulationRelationDialog(getWindow(), 
				(AutomatonEditor) this.getWindow().getActiveEditor(), 
				sim.getDirectSimulationRelation(), 
				sim.getReverseSimulationRelation()).setVisible(true);
		return null;
	}

}
