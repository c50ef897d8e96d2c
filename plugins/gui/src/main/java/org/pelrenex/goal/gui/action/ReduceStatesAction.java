/*
 * Removes unreachable states and then dead states from the automaton in the active tab, changing
 * that automaton in place. An undoable ReduceStatesEdit is posted to the active editor before
 * either removal runs. The action is offered only for editable tabs that hold an Automaton.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ReduceStatesEdit;

public class ReduceStatesAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -2591261597679391823L;
	
	public ReduceStatesAction(Window win) {
		super(win, "By Reducing Unreachable/Dead States");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab)) {
			if(tab.getObject() instanceof Automaton) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Remove unreachable and dead states directly from the automaton in the active tab.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Automaton aut = this.getInput();
		
		// Posting the edit first means it is constructed from the automaton before any state has
		// been removed.
		this.getWindow().getActiveEditor()
			.postEdit(new ReduceStatesEdit(aut));

		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		
		return null;
	}

}
