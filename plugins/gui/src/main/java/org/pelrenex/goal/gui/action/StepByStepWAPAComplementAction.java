/*
 * Offers step-by-step complementation of a Büchi automaton through a weak alternating parity
 * automaton as a window action. No options are gathered: execute builds a WAPAConstruction from
 * the input, places it in a ControllableTab and runs complement on a separate thread.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.wapa.WAPAConstruction;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class StepByStepWAPAComplementAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -8206813239096529019L;
	/**
	 * Holds the construction shared by the tab and the worker thread.
	 */
	private WAPAConstruction comp = null;

	public StepByStepWAPAComplementAction(Window win) {
		super(win, "Via Weak Alternating Parity Automaton");
	}
	
	/**
	 * NBW format only.
	 */
	public boolean isApplicable(Tab tab) {
		// Both the superclass check and isNBW must pass, and isNBW runs only when the first does.
		if (super.isApplicable(tab) && OmegaUtil.isNBW(tab.getObject())) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton "+
		       "via a weak alternating parity automaton step-by-step.";
	}

	@Override
	public Void execute(ProgressDialog dialog) 
			throws ExecutionException, FinishedException {
		final WAPAConstruction construction = new WAPAConstruction(getInput());
		comp = construction;
		ControllableTab tab = new ControllableTab(comp);
		getWindow().addTab(tab);
		
		Thread t = new Thread() {
			
			public void run() {
				construction.doPause();
				// The construction is paused before complement begins, so its first step waits on
				// the tab; execute returns null at once.
				construction.complement();
			}
		};
		t.start();
		
		return null;
	}
}
