/*
 * Undoable change of whether a state is initial. The constructor snapshots the initial states
 * present at that moment, and undo of an add uses that snapshot to restore them. When labels sit
 * on transitions, adding an initial state first clears the snapshot states, so s ends up the only
 * one.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;

public class ToggleInitialStateEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -8932666736137270544L;
	
	private Automaton aut = null;
	private State s = null;
	private boolean add = false;
	private State[] inits = null;
	
	public ToggleInitialStateEdit(Automaton aut, State s, boolean add) {
		this.aut = aut;
		this.s = s;
		this.add = add;
		this.inits = aut.getInitialStates().toArray(new State[0]);
	}

	@Override
	public String getPresentationName() {
		return "Toggle initial state " + s ;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		if (add) {
			if (aut.getLabelPosition() == Position.OnTransition) {
				// The loop variable shadows the field s; the call after the loop adds the field's
				// state.
				for (State s : inits) {
					aut.removeInitialState(s);
				}
			}
			aut.addInitialState(s);
		} else {
			aut.removeInitialState(s);
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		if (add) {
			aut.removeInitialState(s);
			for (State s : inits) {
				aut.addInitialState(s);
			}
		} else {
			// Under transition labels, the current initial states are cleared before s is
			// re-added, matching the single-initial rule that redo applies when adding.
			if (aut.getLabelPosition() == Position.OnTransition) {
				for (State s : aut.getInitialStates()) {
					aut.removeInitialState(s);
				}
			}
			aut.addInitialState(s);
		}
	}

}
