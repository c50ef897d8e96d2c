/*
 * Propagates state parities in the active automaton's ParityAcc condition in place and registers
 * the change as an undoable edit. Unlike the compression and interpretation actions, it does not
 * accept TParityAcc.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ParityPropagationEdit;

public class ParityPropagationAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = 5889762753268840280L;

	public ParityPropagationAction(Window win) {
		super(win, "Parity Propagation");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if ( !super.isApplicable(tab) ) {
			return false;
		}
		Object obj = tab.getObject();
		if ( !(obj instanceof Automaton) ) {
			return false;
		}
		Automaton aut = (Automaton) obj;
		// Only a ParityAcc qualifies; a TParityAcc or any other condition leaves the action
		// unavailable.
		if ( aut.getAcc() instanceof ParityAcc ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Propagates parities of states in a parity acceptance condition.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Acc<?> acc = this.getInput().getAcc();
		if ( acc instanceof ParityAcc ) {
			ParityAcc pacc = (ParityAcc) acc;
			// The edit is built before propagate() alters pacc and posted after it, the same order
			// the compression action uses.
			UndoableEdit edit = new ParityPropagationEdit(pacc);
			pacc.propagate();
			getWindow().getActiveEditor().postEdit(edit);
			return null;
		} else {
			throw new IllegalArgumentException("The acceptance condition " 
					+ acc.getDisplayName() 
					+ " is not supported by the parity propagation.");
		}
	}

}
