/*
 * Base class for undo entries that swap a whole automaton between two snapshots. Subclasses pass
 * the live automaton and copies taken before and after the change. Undo hands the before copy to
 * clone on the live automaton, and redo hands it the after copy.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;

public abstract class AbstractAutomatonEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -6321025233556904030L;
	
	private Automaton aut = null;
	private Automaton before = null;
	private Automaton after = null;
	
	public AbstractAutomatonEdit(Automaton aut, Automaton before, Automaton after){
		this.aut = aut;
		this.before = before;
		this.after = after;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		// super.redo() runs first, so Swing's state check throws CannotRedoException before the
		// automaton is touched.
		super.redo();
		aut.clone(after);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.clone(before);
	}
	
}
