/*
 * Edits an acceptance condition held as an ordered list of transition sets, one list row per set.
 * reload rebuilds the list model from the condition and re-selects the row stored in selected.
 * Each editing method records in selected the row that should be highlighted next, changes the
 * condition in place and posts an undoable edit to the automaton editor. AccDialog calls reload on
 * some condition-change events, and the stored row is re-applied there.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.gui.undo.CreateAccSetEdit;
import org.pelrenex.goal.gui.undo.MoveAccSetEdit;
import org.pelrenex.goal.gui.undo.RemoveAccSetEdit;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public abstract class AbstractNTGBWLikeAccEditor extends
		AbstractAccEditor {
	private static final long serialVersionUID = -7953864361158020362L;
	
	private TransitionSetListModel model = null;
	/**
	 * Row to re-select on the next reload; -1 means no selection, and reload ignores values
	 * outside the current row range.
	 */
	private int selected = -1;
	
	public AbstractNTGBWLikeAccEditor(AutomatonEditor<?> editor,
			AbstractNTGBWLikeAcc<?> acc) {
		super(editor, acc);
		
		list.setCellRenderer(new TAccSetCellRender(false));

		reload();
	}
	
	public void reload() {
		AbstractNTGBWLikeAcc<?> acc = (AbstractNTGBWLikeAcc<?>) getObject();
		model = new TransitionSetListModel();
		for (TransitionSet trans : acc.get()) {
			model.addSet(trans);
		}
		list.setModel(model);
		
		if (this.selected >= 0 && this.selected < model.getSize()) {
			list.setSelectedIndex(selected);
		}
	}
	
	/**
	 * The five buttons are superclass fields; all of them follow the read-only flag together.
	 */
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		create.setEnabled(! b);
		remove.setEnabled(! b);
		up.setEnabled(! b);
		down.setEnabled(! b);
		edit.setEnabled(! b);
	}
	
	@Override
	public AbstractNTGBWLikeAcc<?> getObject() {
		return (AbstractNTGBWLikeAcc<?>) super.getObject();
	}

	/**
	 * Only transitions are handled. The list selection picks the set that receives the toggle.
	 */
	@Override
	protected void toggleSelection(GraphComponent comp) {
		if (! (comp instanceof Transition)) {
			return;
		}
		Transition t = (Transition) comp;
		final int index = list.getSelectedIndex();
		// Remembered even when it is -1, so the next reload keeps nothing selected.
		selected = index;
		if (index == -1) {
			return;
		}
		AbstractNTGBWLikeAcc<?> acc = this.getObject();
		TransitionSet set = acc.getAt(index);
		// For TParityAcc, clicking a transition already in the chosen set does nothing and posts
		// no edit. Otherwise the transition is moved there from every other set.
		if (acc instanceof TParityAcc) {
			// Only one copy of the transition is allowed.
			if (! set.contains(t)) {
				for (TransitionSet acc_set : acc.get()) {
					acc_set.remove(t);
				}
				set.add(t);
				this.getEditor().postEdit(new ToggleAccSetEdit<Transition>(this.getAccDialog(), set, t));
			}
		}
		else {
			// Membership is read from the list model, not from the set, so the model must still
			// match the condition.
			if (model.containsAt(t, index)) {
				set.remove(t);
			}
			else {
				set.add(t);
			}
			
			this.getEditor().postEdit(new ToggleAccSetEdit<Transition>(this.getAccDialog(), set, t));
		}
	}
	
	@Override
	protected void createAccSet() {
		AbstractNTGBWLikeAcc<?> acc = this.getObject();
		// Size before the add is the index the new set gets, so the next reload selects it.
		selected = acc.size();
		acc.add(new TransitionSet());
		this.getEditor().postEdit(new CreateAccSetEdit(this.getAccDialog(), acc));
	}
	
	@Override
	protected void moveDownAccSet(int index) {
		// Only rows 0 to size-2 have a row below them to swap with.
		if (index >= model.getSize() - 1 || index < 0) {
			return;
		}
		AbstractNTGBWLikeAcc<?> acc = this.getObject();
		// The selection follows the moved set to its new row.
		selected = index + 1;
		// Two removals at the same index take the row and its successor; inserting curr then next
		// at that index swaps them. Example [A,B,C], index 1: remove B, remove C, insert B at 1,
		// insert C at 1, giving [A,C,B].
		TransitionSet curr = acc.removeAt(index);
		TransitionSet next = acc.removeAt(index);
		acc.addAt(curr, index);
		acc.addAt(next, index);
		this.getEditor().postEdit(new MoveAccSetEdit(this.getAccDialog(), acc, index));
	}

	@Override
	protected void moveUpAccSet(int index) {
		// Row 0 cannot move up. After index-- the same remove/insert swap exchanges the set with
		// its predecessor, and the undo edit gets the upper row.
		if (index <= 0 || index >= model.getSize()) {
			return;
		}
		AbstractNTGBWLikeAcc<?> acc = this.getObject();
		index--;
		selected = index;
		TransitionSet prev = acc.removeAt(index);
		TransitionSet curr = acc.removeAt(index);
		acc.addAt(prev, index);
		acc.addAt(curr, index);
		this.getEditor().postEdit(new MoveAccSetEdit(this.getAccDialog(), acc, index));
	}

	@Override
	protected void removeFromAcc(int index) {
		AbstractNTGBWLikeAcc<?> acc = this.getObject();
		// Keeps the same row selected unless the last row was removed, in which case the new last
		// row is selected. Example with three sets and index 2: selected becomes 1; with one set
		// it becomes -1.
		selected = index < acc.size() - 1 ? index : index - 1;
		TransitionSet set = acc.removeAt(index);
		this.getEditor().postEdit(new RemoveAccSetEdit(this.getAccDialog(), acc, set, index));
	}

	@Override
	protected TransitionSet getSelected() {
		// Returns an empty set instead of null when no row is selected.
		TransitionSet set = (TransitionSet) list.getSelectedValue();
		if (set == null) {
			return new TransitionSet();
		}
		return set;
	}

	@Override
	protected void doEdit() {
		super.doEditInternal();
	}
}
