/*
 * Edits an acceptance condition made of an ordered list of state sets, one list row per set, with
 * buttons to create, remove and reorder sets. Each change is applied to the condition object and
 * then posted to the automaton editor as an undoable edit. The selected field remembers which row
 * should be selected. Operations set it to where the affected set will end up, and reload, which
 * rebuilds the StateSetListModel from the condition, reselects that row when it is in range.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.gui.undo.CreateAccSetEdit;
import org.pelrenex.goal.gui.undo.MoveAccSetEdit;
import org.pelrenex.goal.gui.undo.RemoveAccSetEdit;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public abstract class AbstractNGBWLikeAccEditor extends AbstractAccEditor {

	private static final long serialVersionUID = -7953864361158020362L;

	private StateSetListModel model = null;
	private int selected = -1;
	
	public AbstractNGBWLikeAccEditor(AutomatonEditor<?> editor, AbstractNGBWLikeAcc<?> acc) {
		super(editor, acc);
		
		list.setCellRenderer(new AccSetCellRender(false));
		
		reload();
	}
	
	@Override
	public void reload() {
		AbstractNGBWLikeAcc<?> acc = getObject();
		
		model = new StateSetListModel();
		for (StateSet states : acc.get()) {
			model.addSet(states);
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
	public AbstractNGBWLikeAcc<?> getObject() {
		return (AbstractNGBWLikeAcc<?>) super.getObject();
	}

	@Override
	protected void toggleSelection(GraphComponent comp) {
		if (!(comp instanceof State)) {
			return;
		}

		State s = (State) comp;

		// The toggle acts on the set in the selected row; with no row selected nothing changes,
		// but the remembered selection is cleared to -1.
		int index = list.getSelectedIndex();
		selected = index;
		
		if (index == -1) {
			return;
		}
		
		AbstractNGBWLikeAcc<?> acc = getObject();
		StateSet set = acc.getAt(index);
		
		if (acc instanceof ParityAcc) {
			// a state belongs to at most one parity set: move it here
			if (!set.contains(s)) {
				// Every set is stripped of the state, and the last one that held it becomes src,
				// so the edit records both the source and the target; if the row already holds the
				// state, nothing changes and no edit is posted.
				StateSet src = null;
				for (StateSet acc_set : acc.get()) {
					if (acc_set.remove(s)) {
						src = acc_set;
					}
				}
				set.add(s);
				
				this.getEditor().postEdit(
						new ToggleAccSetEdit<State>(this.getAccDialog(),
								src, set, s));
				return;
			}
		} else {
			if (model.containsAt(s, index)) {
				set.remove(s);
			} else {
				set.add(s);
			}

			this.getEditor().postEdit(
					new ToggleAccSetEdit<State>(this.getAccDialog(), set, s));
		}
	}

	@Override
	protected void createAccSet() {
		AbstractNGBWLikeAcc<?> acc = getObject();
		
		// The new set is appended, so its row equals the old size; with 3 sets it lands on row 3.
		selected = acc.size();
		acc.add(new StateSet());
		
		this.getEditor().postEdit(
				new CreateAccSetEdit(getAccDialog(), acc));		
	}

	@Override
	protected void moveDownAccSet(int index) {
		if (index < model.getSize() - 1 && index >= 0) {
			AbstractNGBWLikeAcc<?> acc = getObject();

			selected = index + 1;

			// Swaps by removing twice at the same index and reinserting: [A, B, C] at 0 goes to
			// [B, C], then [C], [A, C], and finally [B, A, C].
			StateSet curr = acc.removeAt(index);

			StateSet next = acc.removeAt(index);

			acc.addAt(curr, index);

			acc.addAt(next, index);

			this.getEditor().postEdit(
					new MoveAccSetEdit(getAccDialog(), acc, index));
		}
	}

	@Override
	protected void moveUpAccSet(int index) {
		if (index > 0 && index < model.getSize()) {
			AbstractNGBWLikeAcc<?> acc = getObject();

			// Steps to the upper row of the two so the same swap applies; index 2 in [A, B, C]
			// becomes 1 and yields [A, C, B].
			index--;

			selected = index;

			StateSet prev = acc.removeAt(index);

			StateSet curr = acc.removeAt(index);

			acc.addAt(prev, index);

			acc.addAt(curr, index);

			this.getEditor().postEdit(
					new MoveAccSetEdit(getAccDialog(), acc, index));
		}
	}

	@Override
	protected void removeFromAcc(int index) {
		AbstractNGBWLikeAcc<?> acc = getObject();

		// The selection stays on the same row unless the last set is removed, in which case it
		// moves up one; removing the only set gives -1, so nothing is reselected.
		selected = index < acc.size() - 1 ? index : index - 1;

		StateSet set = acc.removeAt(index);

		this.getEditor().postEdit(
				new RemoveAccSetEdit(getAccDialog(), acc, set, index));
	}

	@Override
	protected StateSet getSelected() {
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
