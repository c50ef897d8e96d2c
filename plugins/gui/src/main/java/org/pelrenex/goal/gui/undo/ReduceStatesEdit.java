/*
 * Removes unreachable and then dead states from an automaton. Undo copies back into the same
 * object a clone taken at construction.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class ReduceStatesEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5430027661681713852L;

	private Automaton aut = null;

	private Automaton before = null;

	public ReduceStatesEdit(Automaton aut) {
		this.aut = aut;
		// Building the edit after the reduction would snapshot the reduced automaton, and undo
		// would then change nothing.
		this.before = aut.clone();
	}

	@Override
	public String getPresentationName() {
		return "Simplify by reducing unreachable/dead states";
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		// Unreachable states go first, and dead-state removal then runs on what remains.
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.clone(before);
	}

}
