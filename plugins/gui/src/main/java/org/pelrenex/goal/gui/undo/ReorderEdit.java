/*
 * Undoable reordering of states. The constructor clones the automaton as a snapshot, redo calls
 * reorder on it, and undo passes the snapshot to clone(before) to bring back the earlier order.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;

public class ReorderEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5430027661681713852L;

	private Automaton aut = null;
	private Automaton before = null;
	
	/**
	 * Build this before the first reorder runs, since the snapshot taken here is what undo returns
	 * to.
	 */
	public ReorderEdit(Automaton aut) {
		this.aut = aut;
		this.before = aut.clone();
	}

	@Override
	public String getPresentationName() {
		return "Reorder states";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		aut.reorder();
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.clone(before);
	}

}
