/*
 * Edits an acceptance condition held as an ordered list of pairs of transition sets, showing each
 * pair as two consecutive list rows. Row 2i is the left set of pair i and row 2i+1 its right set,
 * so every method converts between row and pair index with a shift or division. reload flattens
 * the pairs into the list model and restores the row remembered in selected. Each editing method
 * changes the condition, sets selected to the row to show next and posts an undoable edit.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.undo.CreateAccSetEdit;
import org.pelrenex.goal.gui.undo.MoveAccSetEdit;
import org.pelrenex.goal.gui.undo.RemoveAccSetEdit;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public abstract class AbstractNTRWLikeAccEditor extends
		AbstractAccEditor {
	private static final long serialVersionUID = 3093396603244649861L;

	private TransitionSetListModel model = null;
	/**
	 * List row, not pair index, to re-select on the next reload; -1 for none.
	 */
	private int selected = -1;
	
	public AbstractNTRWLikeAccEditor(AutomatonEditor<?> editor,
			AbstractNTRWLikeAcc<?> acc) {
		super(editor, acc);

		list.setCellRenderer(new TAccSetCellRender(true));
		
		reload();
	}

	public void reload() {
		AbstractNTRWLikeAcc<?> acc = (AbstractNTRWLikeAcc<?>) this.getObject();
		model = new TransitionSetListModel();
		for (Pair<TransitionSet, TransitionSet> pair : acc.get()) {
			model.addSet(pair.getLeft());
			model.addSet(pair.getRight());
		}
		list.setModel(model);
		
		if (selected >= 0 && selected < model.getSize()) {
			list.setSelectedIndex(selected);
		}
	}
	
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		create.setEnabled(! b);
		remove.setEnabled(! b);
		up.setEnabled(! b);
		down.setEnabled(! b);
		edit.setEnabled(! b);
	}
	
	@Override
	public AbstractNTRWLikeAcc<?> getObject() {
		return (AbstractNTRWLikeAcc<?>) super.getObject();
	}
	
	@Override
	protected void toggleSelection(GraphComponent comp) {
		if (! (comp instanceof Transition)) {
			return;
		}
		Transition t = (Transition) comp;
		final int index = list.getSelectedIndex();
		selected = index;
		if (index == -1) {
			return;
		}
		// Each pair takes two list rows: even rows are the left set, odd rows the right set.
		TransitionSet set;
		// Both the condition's set and the list model are updated, so membership tests keep
		// matching the condition until the next reload. Example: row 3 means the right set of pair
		// 1.
		if (model.containsAt(t, index)) {
			if (index % 2 == 0) {
				set = this.getObject().getAt(index >> 1).getLeft();
				set.remove(t);				
			}
			else {
				set = this.getObject().getAt(index >> 1).getRight();
				set.remove(t);
			}
			model.removeAt(t, index);
		}
		else {
			if (index % 2 == 0) {
				set = this.getObject().getAt(index >> 1).getLeft();
				set.add(t);
			}
			else {
				set = this.getObject().getAt(index >> 1).getRight();
				set.add(t);
			}
			model.addAt(t, index);
		}
		
		this.getEditor().postEdit(new ToggleAccSetEdit<Transition>(this.getAccDialog(), set, t));
	}

	@Override
	protected void createAccSet() {
		AbstractNTRWLikeAcc<?> acc = this.getObject();
		// Twice the old pair count is the left row of the new pair.
		selected = acc.size() * 2;
		acc.add(Pair.create(new TransitionSet(), new TransitionSet()));

		this.getEditor().postEdit(new CreateAccSetEdit(this.getAccDialog(), acc));
	}
	
	@Override
	protected void moveDownAccSet(int index) {
		// A row in the last pair, or a negative row, has no pair below it. With six rows, rows 4
		// and 5 stop here.
		if (index >= model.getSize() - 2 || index < 0) {
			return;
		}
		AbstractNTRWLikeAcc<?> acc = this.getObject();
		// Two rows down keeps the same side of the moved pair selected. Example: row 3 gives pair
		// 1, which swaps with pair 2, and row 5 is then selected.
		selected = index + 2;
		index >>= 1;
		// Removing twice at one index and re-inserting in the same order swaps the pair with the
		// one after it, as in the single-set editor.
		Pair<TransitionSet, TransitionSet> curr = acc.removeAt(index);
		Pair<TransitionSet, TransitionSet> next = acc.removeAt(index);
		acc.addAt(curr, index);
		acc.addAt(next, index);
	
		this.getEditor().postEdit(new MoveAccSetEdit(this.getAccDialog(), acc, index));
	}
	
	@Override
	protected void moveUpAccSet(int index) {
		// Rows 0 and 1 belong to the first pair, which cannot move up.
		if (index <= 1 || index >= model.getSize()) {
			return;
		}
		AbstractNTRWLikeAcc<?> acc = this.getObject();
		selected = index - 2;
		// Pair index of the predecessor. Example: row 3 gives pair 1, so index 0 and pairs 0 and 1
		// swap, and row 1 is selected.
		index = (index >> 1) - 1;
		Pair<TransitionSet, TransitionSet> prev = acc.removeAt(index);
		Pair<TransitionSet, TransitionSet> curr = acc.removeAt(index);
		acc.addAt(prev, index);
		acc.addAt(curr, index);
		this.getEditor().postEdit(new MoveAccSetEdit(this.getAccDialog(), acc, index));
	}
	
	@Override
	protected void removeFromAcc(int index) {
		AbstractNTRWLikeAcc<?> acc = this.getObject();
		index /= 2;
		// Selects the left row of the same pair slot, or of the previous pair if the last pair was
		// removed. Example: three pairs and row 5 give pair 2, so selected is 2.
		selected = (index < acc.size() - 1 ? index : index - 1) * 2;
		Pair<TransitionSet, TransitionSet> pair = acc.removeAt(index);
		this.getEditor().postEdit(new RemoveAccSetEdit(this.getAccDialog(), acc, pair, index));
	}

	@Override
	protected TransitionSet getSelected() {
		// An empty set stands in when nothing is selected, so callers never get null.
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
