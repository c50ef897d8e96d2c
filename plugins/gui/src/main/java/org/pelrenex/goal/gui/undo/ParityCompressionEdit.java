/*
 * Records a compression of a state-based ParityAcc or a transition-based TParityAcc. The
 * constructor saves each set into a list, redo calls compress on the acceptance, and undo clears
 * the acceptance and re-adds sets built from the saved list. Only the field pair filled by the
 * constructor that was used is non-null, and redo and undo test pacc first.
 */
package org.pelrenex.goal.gui.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.TransitionSet;

public class ParityCompressionEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 7938820920334839762L;

	private ParityAcc pacc = null;

	private List<StateSet> pacc_set = null;

	private TParityAcc tpacc = null;

	private List<TransitionSet> tpacc_set = null;

	public ParityCompressionEdit(ParityAcc before) {
		this.pacc = before;
		// The snapshot is taken at construction, so the edit must be built before compress first
		// runs.
		this.pacc_set = new ArrayList<StateSet>(pacc.size());
		for (StateSet set : pacc.get()) {
			this.pacc_set.add(new StateSet(set));
		}
	}

	public ParityCompressionEdit(TParityAcc before) {
		this.tpacc = before;
		this.tpacc_set = new ArrayList<TransitionSet>(tpacc.size());
		for (TransitionSet set : tpacc.get()) {
			this.tpacc_set.add(new TransitionSet(set));
		}
	}

	@Override
	public String getPresentationName() {
		return "Parity compression";
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		if (pacc != null) {
			pacc.compress();
		} else if (tpacc != null) {
			tpacc.compress();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		if (pacc != null) {
			pacc.get().clear();
			for (StateSet set : pacc_set) {
				// Each undo adds new StateSet objects built from the saved list rather than the
				// saved objects themselves, so the list stays separate from what the acceptance
				// holds.
				pacc.add(new StateSet(set));
			}
		} else if (tpacc != null) {
			tpacc.get().clear();
			for (TransitionSet set : tpacc_set) {
				tpacc.add(new TransitionSet(set));
			}
		}
	}

}
