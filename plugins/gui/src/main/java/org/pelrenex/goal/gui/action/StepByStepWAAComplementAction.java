/*
 * Offers step-by-step complementation of a Büchi automaton through a weak alternating automaton as
 * a window action. It has no options dialog, so execute builds a WAAConstruction from the input
 * alone, adds a ControllableTab for it and runs complement on a new thread.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.waa.WAAConstruction;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class StepByStepWAAComplementAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 1359482491732233765L;
	/**
	 * Refers to the construction that the tab and thread share.
	 */
	private WAAConstruction comp = null;

	public StepByStepWAAComplementAction(Window win) {
		super(win, "Via Weak Alternating Automaton");
	}
	
	/**
	 * NBW format only.
	 */
	public boolean isApplicable(Tab tab) {
		// Applies only when the superclass accepts the tab and its object passes isNBW; the second
		// test is skipped if the first fails.
		if (super.isApplicable(tab) && OmegaUtil.isNBW(tab.getObject())) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}
	
	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton "+
		       "via a weak alternating parity automaton step-by-step.";
	}

	@Override
	public Void execute(ProgressDialog dialog) 
			throws ExecutionException, FinishedException {
		final WAAConstruction construction = new WAAConstruction(getInput());
		comp = construction;
		ControllableTab tab = new ControllableTab(comp);
		getWindow().addTab(tab);
		
		Thread t = new Thread() {
			
			public void run() {
				construction.doPause();
				// doPause precedes complement, so the construction begins paused, and execute
				// returns null without waiting.
				construction.complement();
			}
		};
		t.start();
		
		return null;
	}
}
