package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.ms.MullerSchuppConstruction;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

/**
 * This class implements an action for stepwise <i>Muller-Schupp
 * construction<i>.
 * 
 * @see MullerSchuppConstruction
 * 
 */
public class StepByStepMSComplementAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 2151193532562012299L;

	private MullerSchuppConstruction comp = null;

	public StepByStepMSComplementAction(Window win) {
		super(win, "Muller-Schupp Construction");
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
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Complement a Büchi automaton by the Muller-Schupp construction step-by-step.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Stored in a field and in a local before the thread starts; the thread reads the local,
		// so it always drives the construction created by this call.
		final MullerSchuppConstruction construction = new MullerSchuppConstruction(getInput());
		comp = construction;

		// The tab is added before the thread starts, so it is tied to comp from the first step.
		ControllableTab tab = new ControllableTab(comp);
		getWindow().addTab(tab);

		Thread t = new Thread() {

			@Override
			public void run() {
				// doPause precedes complement(), so the construction starts paused.
				construction.doPause();
				construction.complement();
			}

		};

		// Runs on its own thread; execute returns null at once.
		t.start();

		return null;
	}

}
