/*
 * Simplifies the active automaton in place with DelayedSimulationOptimizer and reports progress to
 * the dialog. It takes clones before and after the change and posts them as an undoable
 * AbstractAutomatonEdit, whose presentation name is fixed below.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.DelayedSimulationOptimizer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AbstractAutomatonEdit;

public class DelayedSimulationSimplificationAction extends EditableAction<FSA, Void> {
	
	private static final long serialVersionUID = -2170169234315516866L;

	public DelayedSimulationSimplificationAction(Window win){
		super(win, "By Delayed Simulation");
	}
	
	@Override
	protected boolean isProgressBarRequired(){
		// A progress bar is needed because the optimizer sends its progress to the dialog
		// registered below.
		return true;
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		if(!super.isApplicable(tab)){
			return false;
		}
		
		Editable obj = tab.getObject();
		if(OmegaUtil.isLOSNBW(obj) || OmegaUtil.isNBW(obj)){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isReadOnlyApplicable(){
		// The automaton is changed in place, so the action is turned off for read-only tabs.
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}

	@Override
	public String getToolTip() {
		return "Simplify an automaton by a delayed simulation relation.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		DelayedSimulationOptimizer opt = new DelayedSimulationOptimizer();
		// Registering the dialog here lets it receive the optimizer's algorithm events while
		// optimize runs.
		opt.addAlgorithmListener(dialog);
		
		FSA aut = this.getInput();
		
		// The flag is read before optimizing because it decides whether simplifyTransitions runs
		// afterwards.
		boolean complete = aut.isCompleteTransition();
		
		// This snapshot must come before optimize; the after snapshot is taken only after any
		// transition simplification. Undo and redo then switch between exactly these two states.
		final FSA before = aut.clone();
		
		opt.optimize(aut);
		
		// simplifyTransitions runs only for automata that did not have complete transitions
		// beforehand. Complete automata are kept as the optimizer left them.
		if(!complete){
			aut.simplifyTransitions();
		}
		
		final FSA after = aut.clone();
		
		// The edit is posted after the change has been applied, so it only records the two states
		// and does not perform the edit itself.
		this.getWindow().getActiveEditor().postEdit(new AbstractAutomatonEdit(aut, before, after){
			private static final long serialVersionUID = 4663081765400234401L;

			@Override
			public String getPresentationName() {
				return "Simplify by delayed simulation";
			}
		});
		
		return null;
	}
}
