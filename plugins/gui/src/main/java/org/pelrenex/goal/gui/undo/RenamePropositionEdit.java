/*
 * Undoable renaming of a proposition or symbol in an automaton: redo renames from into to, and
 * undo runs the same rename with the two names swapped.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;

public class RenamePropositionEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5430027661681713852L;

	private Automaton aut = null;
	private String from = null;
	private String to = null;
	
	public RenamePropositionEdit(Automaton aut, String f, String t) {
		this.aut = aut;
		this.from = f;
		this.to = t;
	}

	@Override
	public String getPresentationName() {
		// The label shows both names, for example "Rename proposition/symbol from a to b".
		return "Rename proposition/symbol from " + from + " to " + to;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		aut.renameProposition(from, to);
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.renameProposition(to, from);
	}

}
