/*
 * Base class for undo entries that replace an automaton's acceptance condition. Undo installs the
 * stored before condition with setAcc and redo installs the after one. Each then calls
 * fireActiveTabSwitched on the active window.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.Window;

public abstract class AbstractSetAccEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5430027661681713852L;

	private Automaton aut = null;
	private Acc<?> before = null;
	private Acc<?> after = null;
	
	public AbstractSetAccEdit(Automaton aut, Acc<?> before, Acc<?> after){
		this.aut = aut;
		this.before = before;
		this.after = after;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		aut.setAcc(after);
		// The call comes after setAcc, so any listener it reaches already sees the replaced
		// condition.
		Window.getActiveWindow().fireActiveTabSwitched();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.setAcc(before);
		Window.getActiveWindow().fireActiveTabSwitched();
	}
	
}
