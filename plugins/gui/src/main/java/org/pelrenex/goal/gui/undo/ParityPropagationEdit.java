/*
 * Records a propagate step on a state-based parity acceptance. The constructor snapshots its sets,
 * redo runs propagate again, and undo clears the list from get() and refills it with new StateSet
 * objects built from the snapshot.
 */
package org.pelrenex.goal.gui.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;

public class ParityPropagationEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 8722760506658540608L;

	private ParityAcc pacc = null;

	private List<StateSet> pacc_set = null;

	public ParityPropagationEdit(ParityAcc before) {
		this.pacc = before;
		// The snapshot is taken at construction, so the edit must exist before propagate first
		// changes the sets.
		this.pacc_set = new ArrayList<StateSet>(pacc.size());
		for (StateSet set : pacc.get()) {
			this.pacc_set.add(new StateSet(set));
		}
	}

	@Override
	public String getPresentationName() {
		return "Parity propagation";
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		pacc.propagate();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		pacc.get().clear();
		for (StateSet set : pacc_set) {
			pacc.add(new StateSet(set));
		}
	}

}
