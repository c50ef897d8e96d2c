/*
 * Runs a step-by-step hierarchy complementation of a Büchi automaton. preProcess collects options
 * from a dialog, and cancelling it ends the action. execute builds the construction, opens a
 * ControllableTab on it, and then starts a separate thread that calls doPause and then complement.
 * execute returns null at once, so the action itself produces no output.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.hierarchy.HierarchyConstruction;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.HierarchyComplementOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;

/**
 * This class implements an action for stepwise <i>hierarchy construction</i>.
 * 
 * @see HierarchyConstruction
 * 
 */
public class StepByStepHierarchyComplementAction extends
		EditableAction<FSA, Void> {

	private static final long serialVersionUID = 3122171703578720719L;

	/**
	 * Filled by preProcess from the options dialog and passed to the construction in execute.
	 */
	private Properties options = null;
	
	/**
	 * Holds the construction created by the most recent execute. The tab receives this same
	 * object.
	 */
	private HierarchyConstruction comp = null;

	public StepByStepHierarchyComplementAction(Window win) {
		super(win, "Hierarchy Construction");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && OmegaUtil.isNBW(tab.getObject())) {
			return true;
		}

		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_H;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by the hierarchical construction step-by-step.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		OptionsDialog<Properties> cdialog = new OptionsDialog<Properties>(
				getWindow(), new HierarchyComplementOptionsPanel());
		cdialog.setVisible(true);
		options = cdialog.getOptions();
		
		// Null options mean the dialog was cancelled.
		if(options==null){
			throw new FinishedException();
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Stored in a field and in a local before the thread starts; the thread reads the local,
		// so it always drives the construction created by this call.
		final HierarchyConstruction construction = new HierarchyConstruction(getInput(), options);
		comp = construction;

		// The tab is created and added to the window before the worker thread starts.
		ControllableTab tab = new ControllableTab(comp);
		getWindow().addTab(tab);

		// complement runs on its own thread, so execute and its caller do not wait for it.
		Thread t = new Thread() {

			@Override
			public void run() {
				// doPause is called before complement, on the worker thread.
				construction.doPause();
				construction.complement();
			}

		};

		t.start();

		return null;
	}

}
