/*
 * Compresses the parity acceptance condition of the active automaton in place, for both ParityAcc
 * and TParityAcc conditions. The change is recorded as an undoable edit in the active editor.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ParityCompressionEdit;

public class ParityCompressionAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -3759707389006995285L;

	public ParityCompressionAction(Window win) {
		super(win, "Parity Compression");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Applicable only to an automaton whose acceptance is a ParityAcc or a TParityAcc, the
		// same two cases that execute handles.
		if ( !super.isApplicable(tab) ) {
			return false;
		}
		Object obj = tab.getObject();
		if ( !(obj instanceof Automaton) ) {
			return false;
		}
		Automaton aut = (Automaton) obj;
		if ( aut.getAcc() instanceof ParityAcc ) {
			return true;
		}
		if ( aut.getAcc() instanceof TParityAcc ) {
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
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Compress a parity acceptance condition.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Acc<?> acc = this.getInput().getAcc();
		if ( acc instanceof ParityAcc ) {
			ParityAcc pacc = (ParityAcc) acc;
			// The edit is created while pacc still holds its uncompressed parities, and it is
			// posted only after compress() returns.
			UndoableEdit edit = new ParityCompressionEdit(pacc);
			pacc.compress();
			getWindow().getActiveEditor().postEdit(edit);
		} else if ( acc instanceof TParityAcc ) {
			TParityAcc pacc = (TParityAcc) acc;
			// Same create, compress and post sequence as the ParityAcc branch, applied to a
			// TParityAcc.
			UndoableEdit edit = new ParityCompressionEdit(pacc);
			pacc.compress();
			getWindow().getActiveEditor().postEdit(edit);
		} else {
			throw new IllegalArgumentException("The acceptance condition " 
					+ acc.getDisplayName() 
					+ " is not supported by the parity compression.");
		}
		return null;
	}

}
