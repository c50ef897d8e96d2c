/*
 * Computes the direct and reverse simulation relations of an automaton in the active tab and shows
 * both in a dialog. isApplicable accepts only the acceptance types tested below, in plain and LOS
 * forms. execute works on a clone: it expands an empty alphabet, runs the direct computation and
 * then the reverse one, and hands both relations with the active editor to
 * SimulationRelationDialog.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.EfficientSimulation;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.SimulationRelationDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class EfficientSimulationAction extends EditableAction<FSA, Void> {
	
	private static final long serialVersionUID = -3321512527983889352L;

	public EfficientSimulationAction(Window win) {
		super(win, "Compute Simulation Relations (EfficientSimilarity)");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab)) {
			return false;
		}
		
		Editable obj = tab.getObject();
		// Passing any one of these thirteen type tests accepts the object; the action is refused
		// only when every test fails.
		if(!OmegaUtil.isNBW(obj) && !OmegaUtil.isNGBW(obj) && !OmegaUtil.isNCW(obj) && !OmegaUtil.isNMW(obj)
				&& !OmegaUtil.isNRW(obj) && !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)
				&& !OmegaUtil.isLOSNBW(obj) && !OmegaUtil.isLOSNGBW(obj) && !OmegaUtil.isLOSNMW(obj)
				&& !OmegaUtil.isLOSNRW(obj) && !OmegaUtil.isLOSNSW(obj) && !OmegaUtil.isLOSNPW(obj)) {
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
		return "Compute the direct simulation relation by the EfficientSimilarity procedure in [HHK95].";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// Cloning first keeps the alphabet expansion from changing the automaton shown in the
		// editor.
		FSA aut = getInput().clone();
		OmegaUtil.expandEmptyAlphabet(aut);
		
		EfficientSimulation sim = new EfficientSimulation(aut);
		sim.computeDirectSimulationRelation();
		sim.computeReverseSimulationRelation();
		
		// The active editor is cast to AutomatonEditor so the dialog can work against the
		// automaton's editor.
		SimulationRelationDialog dg = new SimulationRelationDialog(getWindow(), 
				(AutomatonEditor) getWindow().getActiveEditor(), 
				sim.getDirectSimulationRelation(), sim.getReverseSimulationRelation()
			);
		dg.setVisible(true);
		return null;
	}
}
