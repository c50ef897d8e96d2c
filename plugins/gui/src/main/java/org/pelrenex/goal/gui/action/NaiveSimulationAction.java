/*
 * Computes the direct and reverse simulation relations of an omega automaton and shows both in a
 * SimulationRelationDialog tied to the active editor. isApplicable accepts a tab only when the
 * base check passes and its object matches one of the listed kinds. execute copies the input and
 * expands an empty alphabet on the copy. It then runs the two computations on separate threads
 * that share one NaiveSimulation, and waits for both before reading the results.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.NaiveSimulation;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.SimulationRelationDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class NaiveSimulationAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -8710608245169526536L;

	public NaiveSimulationAction(Window win) {
		super(win, "Compute Simulation Relations (Naive)");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();
		// Any of these twenty tests makes the action applicable; an object matching none of them
		// yields false.
		if (OmegaUtil.isNBW(obj) || OmegaUtil.isNGBW(obj)
				|| OmegaUtil.isNCW(obj) || OmegaUtil.isNMW(obj)
				|| OmegaUtil.isNRW(obj) || OmegaUtil.isNSW(obj)
				|| OmegaUtil.isNPW(obj) || OmegaUtil.isLOSNBW(obj)
				|| OmegaUtil.isLOSNGBW(obj) || OmegaUtil.isLOSNMW(obj)
				|| OmegaUtil.isLOSNRW(obj) || OmegaUtil.isLOSNSW(obj)
				|| OmegaUtil.isLOSNPW(obj) || OmegaUtil.isNTBW(obj)
				|| OmegaUtil.isNTGBW(obj) || OmegaUtil.isNTCW(obj)
				|| OmegaUtil.isNTMW(obj) || OmegaUtil.isNTRW(obj)
				|| OmegaUtil.isNTSW(obj) || OmegaUtil.isNTPW(obj)) {
			return true;
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Compute the simulation relations in [SB00] based on a naive fixpoint procedure.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Working on a clone means expandEmptyAlphabet is applied to the copy, not to the object
		// returned by getInput.
		FSA aut = getInput().clone();

		OmegaUtil.expandEmptyAlphabet(aut);

		final NaiveSimulation sim = new NaiveSimulation(aut);
		// Compute the direct and reverse relations in parallel.
		Thread task1 = new Thread() {
			public void run() {
				sim.computeDirectSimulationRelation();
			}
		};
		

		Thread task2 = new Thread() {
			public void run() {
				sim.computeReverseSimulationRelation();
			}
		};

		task1.start();
		task2.start();

		try {
			// Both joins must finish before the relation getters below are called, since each
			// relation is filled by its own thread.
			task1.join();
			task2.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The active editor is cast to AutomatonEditor, so this expects an automaton editor to be
		// active when the action runs.
		SimulationRelationDialog scdia = new SimulationRelationDialog(this.getWindow(),
				(AutomatonEditor) this.getWindow().getActiveEditor(),
				sim.getDirectSimulationRelation(), sim
						.getReverseSimulationRelation());

		scdia.setVisible(true);
		return null;
	}

}
