/*
 * Undoable toggle of a final state in a two-way alternating automaton: add records the direction
 * of the change, so redo adds or removes s accordingly and undo does the opposite.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;

public class ToggleFinalStateEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 3566457073129744987L;
	
	private TwoWayAltAutomaton aut = null;
	private AltState s = null;
	/**
	 * True when the edit makes s final, false when it takes s out of the final states.
	 */
	private boolean add = false;
	
	public ToggleFinalStateEdit(TwoWayAltAutomaton aut, AltState s, boolean add) {
		this.aut = aut;
		this.s = s;
		this.add = add;
	}

	@Override
	public String getPresentationName() {
		return "Toggle final state " + s;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		if (add) {
			aut.addFinalState(s);
		} else {
			aut.removeFinalState(s);
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		if (add) {
			aut.removeFinalState(s);
		} else {
			aut.addFinalState(s);
		}
	}

}
