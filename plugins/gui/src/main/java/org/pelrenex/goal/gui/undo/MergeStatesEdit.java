/*
 * Merges a chosen group of states. The whole automaton is snapshotted at construction so that undo
 * can copy the snapshot back with clone(before), and redo calls OmegaUtil.mergeStates.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

public class MergeStatesEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5456246170764712211L;

	private Automaton aut = null;

	private Automaton before = null;

	private State[] states = null;

	public MergeStatesEdit(Automaton aut, State[] states) {
		this.aut = aut;
		// The clone is taken when the edit is built, so the edit must be created before the merge
		// first runs.
		this.before = aut.clone();
		this.states = states;
	}

	@Override
	public String getPresentationName() {
		return "Merge states";
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		State[] tbm = new State[states.length];
		for (int i = 0; i < states.length; i++) {
			// Each selected state is resolved by its ID in aut at redo time, so the merge acts on
			// the objects aut holds now rather than on the array captured at construction.
			tbm[i] = aut.getStateByID(states[i].getID());
		}
		OmegaUtil.mergeStates(tbm);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.clone(before);
	}

}
