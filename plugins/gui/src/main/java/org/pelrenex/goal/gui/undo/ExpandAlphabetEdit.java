/*
 * Records adding one proposition or symbol to an automaton's alphabet as a Swing undoable edit,
 * where redo expands the alphabet and undo contracts it again.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;

public class ExpandAlphabetEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5430027661681713852L;

	private Automaton aut = null;

	private String prop = null;

	public ExpandAlphabetEdit(Automaton aut, String prop) {
		this.aut = aut;
		this.prop = prop;
	}

	public String getPresentationName() {
		return "Expand alphabet with proposition/symbol " + prop;
	}

	public void redo() throws CannotRedoException {
		super.redo();
		// Undo reverses this call with contractAlphabet on the same prop, so the two calls must
		// stay mirror images.
		aut.expandAlphabet(this.prop);
	}

	public void undo() throws CannotUndoException {
		super.undo();
		aut.contractAlphabet(this.prop);
	}

}
