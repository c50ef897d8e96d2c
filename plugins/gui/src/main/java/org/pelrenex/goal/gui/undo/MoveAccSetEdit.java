/*
 * Swaps two neighbouring acceptance sets, at index first and first + 1, in one of four acceptance
 * kinds, then reloads the dialog. Swapping twice restores the original order, so redo and undo
 * both run the same swap followed by dialog.reload. The four constructors admit only these four
 * kinds. The swap picks its branch by whether acceptance is on states or transitions, and then by
 * the concrete class.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.editor.AccDialog;

public class MoveAccSetEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -1449191935693296079L;

	private Acc<?> acc = null;

	/**
	 * Index of the earlier of the two sets; first + 1 must also be a valid index, since the swap
	 * removes twice at first.
	 */
	private int first = -1;

	private AccDialog dialog = null;

	public MoveAccSetEdit(AccDialog dialog, AbstractNGBWLikeAcc<?> acc,
			int first) {
		this.dialog = dialog;
		this.acc = acc;
		this.first = first;
	}

	public MoveAccSetEdit(AccDialog dialog, AbstractNRWLikeAcc<?> acc,
			int first) {
		this.dialog = dialog;
		this.acc = acc;
		this.first = first;
	}

	public MoveAccSetEdit(AccDialog dialog, AbstractNTGBWLikeAcc<?> acc,
			int first) {
		this.dialog = dialog;
		this.acc = acc;
		this.first = first;
	}

	public MoveAccSetEdit(AccDialog dialog, AbstractNTRWLikeAcc<?> acc,
			int first) {
		this.dialog = dialog;
		this.acc = acc;
		this.first = first;
	}

	@Override
	public String getPresentationName() {
		return "Move an acceptance set";
	}

	/**
	 * Both removes take index first: the first call yields the set at first, and the second yields
	 * the set that was at first + 1. Re-adding prev and then curr at first leaves curr ahead of
	 * prev. For example, if addAt inserts, [A, B, C] with first = 0 gives prev = A and curr = B.
	 * The list then goes from [C] to [A, C] to [B, A, C].
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void swap() {
		// Any position other than OnState is treated as transition-based. If acc fails the
		// instanceof checks in its branch, nothing is swapped, but the dialog still reloads.
		if (acc.getAcceptanceOn() == Position.OnState) {
			if (acc instanceof AbstractNGBWLikeAcc) {
				AbstractNGBWLikeAcc ngbw = (AbstractNGBWLikeAcc) acc;
				StateSet prev = ngbw.removeAt(first);
				StateSet curr = ngbw.removeAt(first);
				ngbw.addAt(prev, first);
				ngbw.addAt(curr, first);
			} else if (acc instanceof AbstractNRWLikeAcc) {
				AbstractNRWLikeAcc nrw = (AbstractNRWLikeAcc) acc;
				Pair<StateSet, StateSet> prev = nrw.removeAt(first);
				Pair<StateSet, StateSet> curr = nrw.removeAt(first);
				nrw.addAt(prev, first);
				nrw.addAt(curr, first);
			}
		} else {
			if (acc instanceof AbstractNTGBWLikeAcc) {
				AbstractNTGBWLikeAcc ntgbw = (AbstractNTGBWLikeAcc) acc;
				TransitionSet prev = ntgbw.removeAt(first);
				TransitionSet curr = ntgbw.removeAt(first);
				ntgbw.addAt(prev, first);
				ntgbw.addAt(curr, first);
			} else if (acc instanceof AbstractNTRWLikeAcc) {
				AbstractNTRWLikeAcc ntrw = (AbstractNTRWLikeAcc) acc;
				Pair<TransitionSet, TransitionSet> prev = ntrw.removeAt(first);
				Pair<TransitionSet, TransitionSet> curr = ntrw.removeAt(first);
				ntrw.addAt(prev, first);
				ntrw.addAt(curr, first);
			}
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		swap();
		// The reload comes after the swap so that the dialog shows the new order.
		dialog.reload();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		swap();
		dialog.reload();
	}

}
