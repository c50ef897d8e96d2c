/*
 * Undo entry for adding one acceptance set through the acceptance dialog. The new set is not
 * stored up front. Undo removes it (the last set, or the set at id for HanoiAcc) and keeps what it
 * removed in the matching field, and redo adds that kept value back. This only works because undo
 * comes first: an AbstractUndoableEdit starts out already done, so super.redo() throws until undo
 * has run. Both directions branch on whether acceptance sits on states or on transitions and on
 * the concrete class, then reload the dialog.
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
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.editor.AccDialog;

public class CreateAccSetEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 4751637127357472023L;

	private Acc<?> acc = null;
	private AccDialog dialog = null;
	
	/**
	 * Only the field matching the acceptance kind is ever filled, by undo; it holds the removed
	 * set until redo adds it back.
	 */
	private StateSet sset = null;
	private Pair<StateSet, StateSet> spair = null;
	private TransitionSet tset = null;
	private Pair<TransitionSet, TransitionSet> tpair = null;
	private GraphComponentSet cset = null;
	/**
	 * Position of the HanoiAcc set this edit added; it stays 0 for the other constructors, whose
	 * sets are always taken from the end.
	 */
	private int id = 0;
	
	/**
	 * The overloads restrict the accepted kinds to the five classes that redo and undo branch on.
	 */
	public CreateAccSetEdit(AccDialog dialog, AbstractNGBWLikeAcc<?> acc){
		this.dialog = dialog;
		this.acc = acc;
	}
	
	public CreateAccSetEdit(AccDialog dialog, AbstractNRWLikeAcc<?> acc){
		this.dialog = dialog;
		this.acc = acc;
	}
	
	public CreateAccSetEdit(AccDialog dialog, AbstractNTGBWLikeAcc<?> acc){
		this.dialog = dialog;
		this.acc = acc;
	}
	
	public CreateAccSetEdit(AccDialog dialog, AbstractNTRWLikeAcc<?> acc){
		this.dialog = dialog;
		this.acc = acc;
	}
	
	public CreateAccSetEdit(AccDialog dialog, HanoiAcc acc, int id){
		this.dialog = dialog;
		this.acc = acc;
		this.id = id;
	}
	
	@Override
	public String getPresentationName(){
		return "Add an acceptance set";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		// On states only NGBW-like and NRW-like classes are handled. Any other class, here or in
		// the transition branch, changes nothing but still reloads the dialog.
		if(acc.getAcceptanceOn() == Position.OnState){
			if(acc instanceof AbstractNGBWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNGBWLikeAcc<?> ngbw = (AbstractNGBWLikeAcc<?>) acc;
				// sset is filled by an earlier undo; the super.redo() check above rules out
				// reaching this line before that.
				ngbw.add(sset);
			}else if(acc instanceof AbstractNRWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNRWLikeAcc<?> nrw = (AbstractNRWLikeAcc<?>) acc;
				nrw.add(spair);
			}
		}else{
			if(acc instanceof AbstractNTGBWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNTGBWLikeAcc<?> ntgbw = (AbstractNTGBWLikeAcc<?>) acc;
				ntgbw.add(tset);
			}else if(acc instanceof AbstractNTRWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNTRWLikeAcc<?> ntrw = (AbstractNTRWLikeAcc<?>) acc;
				ntrw.add(tpair);
			}else if(acc instanceof HanoiAcc){
				HanoiAcc gacc = (HanoiAcc)acc;
				// The set goes back at the same id that undo removed it from, so the other sets
				// keep their positions.
				gacc.setAt(cset, id);
			}
		}
		// The reload comes after the change, so the dialog shows the current list of sets.
		dialog.reload();
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		if(acc.getAcceptanceOn() == Position.OnState){
			if(acc instanceof AbstractNGBWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNGBWLikeAcc<?> ngbw = (AbstractNGBWLikeAcc<?>) acc;
				// The new set is taken to be the last one, so undo removes index size-1; for
				// example, with three sets it calls removeAt(2).
				sset = ngbw.removeAt(acc.size() - 1);
			}else if(acc instanceof AbstractNRWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNRWLikeAcc<?> nrw = (AbstractNRWLikeAcc<?>) acc;
				spair = nrw.removeAt(nrw.size() - 1);
			}
		}else{
			if(acc instanceof AbstractNTGBWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNTGBWLikeAcc<?> ntgbw = (AbstractNTGBWLikeAcc<?>) acc;
				tset = ntgbw.removeAt(acc.size() - 1);
			}else if(acc instanceof AbstractNTRWLikeAcc){
				@SuppressWarnings("unchecked")
				AbstractNTRWLikeAcc<?> ntrw = (AbstractNTRWLikeAcc<?>) acc;
				tpair = ntrw.removeAt(ntrw.size() - 1);
			}else if(acc instanceof HanoiAcc){
				HanoiAcc gacc = (HanoiAcc)acc;
				// HanoiAcc removes by the recorded id instead of the last position.
				cset = gacc.removeAt(id);
			}
		}
		dialog.reload();
	}
	
}
