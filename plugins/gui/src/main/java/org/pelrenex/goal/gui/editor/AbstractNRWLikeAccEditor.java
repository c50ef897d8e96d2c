/*
 * Edits an acceptance condition made of pairs of state sets. reload lays each pair out as two
 * consecutive rows of a StateSetListModel, with the left set at row 2i and the right at 2i+1.
 * Every row index is therefore halved into a pair index before the condition is touched. Create,
 * move and remove act on whole pairs and post undoable edits to the automaton editor. selected is
 * set to a row, moving in steps of two, so that reload can reselect it.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.undo.CreateAccSetEdit;
import org.pelrenex.goal.gui.undo.MoveAccSetEdit;
import org.pelrenex.goal.gui.undo.RemoveAccSetEdit;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public abstract class AbstractNRWLikeAccEditor extends AbstractAccEditor {

	private static final long serialVersionUID = -1172381466954360393L;

	private StateSetListModel model = null;
	private int selected = -1;
	
	
	public AbstractNRWLikeAccEditor(AutomatonEditor<?> editor, AbstractNRWLikeAcc<?> acc) {
		super(editor, acc);
		
		list.setCellRenderer(new AccSetCellRender(true));
		
		reload();
	}
	
	@Override
	public void reload() {
		AbstractNRWLikeAcc<?> acc = getObject();
		
		// each pair occupies two consecutive rows: left at even, right at odd index
		model = new StateSetListModel();
		for (Pair<StateSet, StateSet> pair : acc.get()) {
			model.addSet(pair.getLeft());
			model.addSet(pair.getRight());
		}
		list.setModel(model);
		
		if (selected >= 0 && selected < model.getSize()) {
			list.setSelectedIndex(selected);
		}
	}
	
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
	
		create.setEnabled(!b);
		remove.setEnabled(!b);
		up.setEnabled(!b);
		down.setEnabled(!b);
		edit.setEnabled(!b);
	}
	
	@Override
	public AbstractNRWLikeAcc<?> getObject() {
		return (AbstractNRWLikeAcc<?>) super.getObject();
	}
	
	@Override
	protected void toggleSelection(GraphComponent comp) {
		if (comp instanceof State) {
			State s = (State) comp;

			// A click with no row selected changes nothing but clears the remembered selection to
			// -1.
			int index = list.getSelectedIndex();
			selected = index;
			
			if (index != -1) {
				StateSet set = null;
				
				// The row's parity picks the side: even rows are a pair's left set and odd rows
				// its right set, so row 5 is the right set of pair 2. The model's set for that row
				// is updated as well, which repaints the row.
				if (model.containsAt(s, index)) {
					if (index%2 == 0) {
						set = getObject().getAt(index >> 1).getLeft();
						set.remove(s);
					} else {
						set = getObject().getAt(index >> 1).getRight();
						set.remove(s);
					}
					model.removeAt(s, index);
				} else {
					if (index%2 == 0) {
						set = getObject().getAt(index >> 1).getLeft();
						set.add(s);
					} else {
						set = getObject().getAt(index >> 1).getRight();
						set.add(s);
					}
					model.addAt(s, index);
				}
				
				this.getEditor().postEdit(
						new ToggleAccSetEdit<State>(this.getAccDialog(), set, s));
			}
		}
	}

	@Override
	protected void createAccSet() {
		
		AbstractNRWLikeAcc<?> acc = getObject();

		// Points at the left row of the pair about to be appended; with 2 pairs that is row 4.
		selected = acc.size() * 2;
		
		Pair<StateSet, StateSet> pair = Pair.create(new StateSet(), new StateSet());
		acc.add(pair);

		this.getEditor().postEdit(
				new CreateAccSetEdit(getAccDialog(), acc));		
	}

	@Override
	protected void moveDownAccSet(int index) {
		// The bound excludes both rows of the last pair, so a pair below always exists. With 3
		// pairs (rows 0 to 5), row 3 passes, pairs 1 and 2 swap, and the selection goes to row 5.
		if (index < model.getSize() - 2 && index >= 0) {
			AbstractNRWLikeAcc<?> acc = getObject();
			
			selected = index + 2;
			
			index /= 2;

			Pair<StateSet, StateSet> curr = acc.removeAt(index);

			Pair<StateSet, StateSet> next = acc.removeAt(index);

			acc.addAt(curr, index);

			acc.addAt(next, index);

			this.getEditor().postEdit(
					new MoveAccSetEdit(getAccDialog(), acc, index));
		}
	}

	@Override
	protected void moveUpAccSet(int index) {
		if (index > 1 && index < model.getSize()) {
			AbstractNRWLikeAcc<?> acc = getObject();

			selected = index - 2;

			// Converts the row to the index of the pair above it, so row 3 gives pair 0. The two
			// pairs are then swapped by removing twice at that index and reinserting. Rows 0 and 1
			// are rejected earlier because the first pair has no pair above.
			index = index / 2 - 1;

			Pair<StateSet, StateSet> prev = acc.removeAt(index);

			Pair<StateSet, StateSet> curr = acc.removeAt(index);

			acc.addAt(prev, index);

			acc.addAt(curr, index);

			this.getEditor().postEdit(
					new MoveAccSetEdit(getAccDialog(), acc, index));
		}
	}

	@Override
	protected void removeFromAcc(int index) {
		AbstractNRWLikeAcc<?> acc = getObject();

		index /= 2;
		
		// The selection moves to the left row of the pair now at that index, or of the previous
		// pair when the last one is removed; removing the only pair gives -2, which reload
		// ignores.
		selected = (index < acc.size() - 1 ? index : index - 1) * 2;

		Pair<StateSet, StateSet> pair = acc.removeAt(index);

		this.getEditor().postEdit(
				new RemoveAccSetEdit(getAccDialog(), acc, pair, index));
	}

	@Override
	protected StateSet getSelected() {
		// Returns an empty set rather than null when no row is selected.
		StateSet set = (StateSet) list.getSelectedValue();
		if (set == null) {
			return new StateSet();
		}
		return set;
	}

	@Override
	protected void doEdit() {
		super.doEditInternal();
	}
	
}
