/*
 * Simplifies the acceptance condition of a parity automaton by running RabinIndex on it and
 * records the change as an undoable acceptance edit. isApplicable admits only tabs passing
 * OmegaUtil.isNPW whose ParityAcc also passes isValidParityAcc. execute clones the acceptance
 * condition, optimizes, and posts an AbstractSetAccEdit pairing the old and new conditions.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AbstractSetAccEdit;

public class RabinIndexSimplificationAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 2105563917600360865L;

	public RabinIndexSimplificationAction(Window win) {
		super(win, "Through Rabin Index Computation");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		
		Editable obj = tab.getObject();
		
		if (!OmegaUtil.isNPW(obj)) {
			return false;
		}
		
		// The casts rely on isNPW having returned true, which is taken to mean the object is an
		// FSA with a ParityAcc.
		FSA aut = (FSA)obj;
		
		if (!OmegaUtil.isValidParityAcc((ParityAcc)aut.getAcc())) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}
	
	@Override
	public String getToolTip() {
		return "Simplify the acceptance condition of an NPW through the " +
			"computation of the Rabin index.";
	}

	@Override
	public Void execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {
		RabinIndex opt = new RabinIndex();
		
		opt.addAlgorithmListener(dialog);
		
		FSA aut = getInput();
		
		// Only the acceptance condition is cloned beforehand, since the edit posted below carries
		// acceptance conditions alone.
		Acc<?> before = aut.getAcc().clone();
		
		opt.optimize(aut);
		
		// Not cloned: the edit receives the automaton's current acceptance object as its after
		// state.
		Acc<?> after = aut.getAcc();
		
		getWindow().getActiveEditor().postEdit(
				new AbstractSetAccEdit(aut, before, after) {

					private static final long serialVersionUID = -2600938281441616837L;

					@Override
					public String getPresentationName() {
						return "Simplify through computation of Rabin index";
					}
			
		});
			
		return null;
	}

}
