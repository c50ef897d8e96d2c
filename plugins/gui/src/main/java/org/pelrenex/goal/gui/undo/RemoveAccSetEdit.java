/*
 * Records the removal of one acceptance set, or pair of sets, at a given index from an automaton's
 * acceptance condition so it can be redone and undone. Each constructor, one per acceptance
 * family, stores the removed item and its index. Redo and undo then choose a branch by where
 * acceptance sits (on states or on transitions) and by the runtime type of acc. Parity acceptances
 * also merge and split members. Both directions end by reloading the dialog.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.editor.AccDialog;

public class RemoveAccSetEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 4751637127357472023L;

	/**
	 * Each constructor fills exactly one of set, pair, tset, tpair or cset, matching the type of
	 * acc, and leaves the others null. The branch taken in redo and undo must therefore agree with
	 * the constructor that was used.
	 */
	private Acc<?> acc = null;
	private StateSet set = null;
	private Pair<StateSet, StateSet> pair = null;
	private TransitionSet tset = null;
	private Pair<TransitionSet, TransitionSet> tpair = null;
	private GraphComponentSet cset = null;
	/**
	 * Position the set held before removal; undo reinserts it there, so later sets shift back to
	 * their old indexes.
	 */
	private int index = -1;
	
	private AccDialog dialog = null;
	
	public RemoveAccSetEdit(AccDialog dialog, AbstractNGBWLikeAcc<?> acc, StateSet set, int index) {
		this.dialog = dialog;
		this.acc = acc;
		this.set = set;
		this.index = index;
	}

	public RemoveAccSetEdit(AccDialog dialog, AbstractNRWLikeAcc<?> acc, Pair<StateSet, StateSet> pair, int index) {
		this.dialog = dialog;
		this.acc = acc;
		this.pair = pair;
		this.index = index;
	}

	public RemoveAccSetEdit(AccDialog dialog, AbstractNTGBWLikeAcc<?> acc, TransitionSet set, int index) {
		this.dialog = dialog;
		this.acc = acc;
		this.tset = set;
		this.index = index;
	}

	public RemoveAccSetEdit(AccDialog dialog, AbstractNTRWLikeAcc<?> acc, Pair<TransitionSet, TransitionSet> pair, int index) {
		this.dialog = dialog;
		this.acc = acc;
		this.tpair = pair;
		this.index = index;
	}

	public RemoveAccSetEdit(AccDialog dialog, HanoiAcc acc, GraphComponentSet set, int index) {
		this.dialog = dialog;
		this.acc = acc;
		this.cset = set;
		this.index = index;
	}

	@Override
	public String getPresentationName() {
		return "Remmove an acceptance set";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		// State-based acceptance takes this branch; everything else, HanoiAcc included, is handled
		// as transition-based below. The parity test comes first, so a parity acceptance takes the
		// merge path even if it would also match a later type test.
		if (acc.getAcceptanceOn() == Position.OnState) {
			if (acc instanceof ParityAcc) {
				ParityAcc pacc = (ParityAcc)acc;
				// A parity set is not simply dropped: its members are folded into the set at
				// position 0. With sets [A, B, C] and index 1, B is removed, leaving [A, C], and
				// then B's members join A, giving [A∪B, C].
				StateSet removed = pacc.removeAt(index);
				// If the only set was removed, an empty one is added first so getAt(0) has a
				// target for the merge.
				if (pacc.size() == 0) {
					pacc.add(new StateSet());
				}
				pacc.getAt(0).addAll(removed);
			} else if (acc instanceof AbstractNGBWLikeAcc) {
				AbstractNGBWLikeAcc<?> ngbw = (AbstractNGBWLikeAcc<?>)acc;
				ngbw.removeAt(index);
			} else if (acc instanceof AbstractNRWLikeAcc) {
				AbstractNRWLikeAcc<?> nrw = (AbstractNRWLikeAcc<?>)acc;
				nrw.removeAt(index);
			}
		} else {
			if (acc instanceof TParityAcc) {
				TParityAcc pacc = (TParityAcc)acc;
				TransitionSet removed = pacc.removeAt(index);
				if (pacc.size() == 0) {
					pacc.add(new TransitionSet());
				}
				pacc.getAt(0).addAll(removed);
			} else if (acc instanceof AbstractNTGBWLikeAcc) {
				AbstractNTGBWLikeAcc<?> ntgbw = (AbstractNTGBWLikeAcc<?>)acc;
				ntgbw.removeAt(index);
			} else if (acc instanceof AbstractNTRWLikeAcc) {
				AbstractNTRWLikeAcc<?> ntrw = (AbstractNTRWLikeAcc<?>)acc;
				ntrw.removeAt(index);
			} else if (acc instanceof HanoiAcc) {
				HanoiAcc hacc = (HanoiAcc)acc;
				hacc.removeAt(index);
			}
		}
		// Reload so the dialog shows the acceptance condition as it now stands.
		dialog.reload();
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		if (acc.getAcceptanceOn() == Position.OnState) {
			if (acc instanceof ParityAcc) {
				ParityAcc pacc = (ParityAcc)acc;
				// Reverses the merge by taking the removed set's members out of every remaining
				// set and then inserting the set back at its index. Continuing the example, [A∪B,
				// C] loses B's members to become [A, C], and B goes back in at 1 for [A, B, C].
				// This reads the field set, which only the StateSet constructor assigns.
				for (StateSet s : pacc.get()) {
					s.removeAll(set);
				}
				pacc.addAt(set, index);
			} else if (acc instanceof AbstractNGBWLikeAcc) {
				AbstractNGBWLikeAcc<?> ngbw = (AbstractNGBWLikeAcc<?>)acc;
				ngbw.addAt(set, index);
			} else if (acc instanceof AbstractNRWLikeAcc) {
				AbstractNRWLikeAcc<?> nrw = (AbstractNRWLikeAcc<?>)acc;
				nrw.addAt(pair, index);
			}
		} else {
			if (acc instanceof TParityAcc) {
				TParityAcc pacc = (TParityAcc)acc;
				for (TransitionSet t : pacc.get()) {
					t.removeAll(tset);
				}
				pacc.addAt(tset, index);
			} else if (acc instanceof AbstractNTGBWLikeAcc) {
				AbstractNTGBWLikeAcc<?> ntgbw = (AbstractNTGBWLikeAcc<?>)acc;
				ntgbw.addAt(tset, index);
			} else if (acc instanceof AbstractNTRWLikeAcc) {
				AbstractNTRWLikeAcc<?> ntrw = (AbstractNTRWLikeAcc<?>)acc;
				ntrw.addAt(tpair, index);
			} else if (acc instanceof HanoiAcc) {
				HanoiAcc hacc = (HanoiAcc)acc;
				hacc.addAt(cset, index);
			}
		}
		dialog.reload();
	}

}
