/*
 * Offers step-by-step Safra-Piterman complementation of a Büchi automaton as a window action.
 * preProcess shows a Piterman options dialog and stores the Properties it returns in options.
 * execute then builds a PitermanConstruction from the input and those options, opens a
 * ControllableTab on it and runs the complementation on a new thread. execute relies on preProcess
 * having run first, because options is assigned nowhere else.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.PitermanOptionsPanel;

public class StepByStepPitermanComplementAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 2151193532562012299L;

	/**
	 * Points to the same construction object that the tab and the worker thread share, so the
	 * action still holds it after execute returns.
	 */
	private PitermanConstruction comp = null;
	
	private Properties options = null;

	public StepByStepPitermanComplementAction(Window win) {
		super(win, "Safra-Piterman Construction");
	}
	
	/**
	 * NBA format only.
	 */
	public boolean isApplicable(Tab tab) {
		// The && short-circuits, so isNBW only sees the tab's object once the superclass has
		// accepted the tab.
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
		return "Complement a Büchi automaton by the Safra-Piterman " +
		       "construction step-by-step.";
	}
	
    @Override
    public void preProcess(ProgressDialog dialog) throws Exception {
        super.preProcess(dialog);
        
        OptionsDialog<Properties> cdialog = new OptionsDialog<Properties>( 
        	    getWindow(), new PitermanOptionsPanel());
        cdialog.setVisible(true);
        
        options = cdialog.getOptions();
        // A null result leaves nothing to build the construction from, so FinishedException ends
        // the action here, before execute can run.
        if ( options == null ) {
			throw new FinishedException();
		} 
    }

	@Override
	public Void execute(ProgressDialog dialog) 
			throws ExecutionException, FinishedException {
		final PitermanConstruction construction = new PitermanConstruction(getInput(), options);
		comp = construction;
		ControllableTab tab = new ControllableTab(comp);
		getWindow().addTab(tab);
		
		Thread t = new Thread() {
			
			public void run() {
				construction.doPause();
				// doPause is called before complement, so the construction is paused before its
				// first step. execute has already returned by then and does not wait for the
				// thread.
				construction.complement();
			}
		};
		t.start();
		
		return null;
	}
}
