/*
 * Edits an acceptance condition held as one state set, shown as a horizontally wrapping list of
 * states. reload wraps the condition's set in a StateListModel. toggleSelection adds or removes a
 * clicked state and posts an undoable ToggleAccSetEdit, and removeFromAcc drops the state in a
 * chosen row. Creating and reordering sets have no meaning here, so those buttons stay disabled in
 * every mode and their hooks do nothing.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JList;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public class AbstractNBWLikeAccEditor extends AbstractAccEditor {

	private static final long serialVersionUID = -3050226120776643537L;

	public AbstractNBWLikeAccEditor(AutomatonEditor<?> editor, AbstractNBWLikeAcc<?> acc) {
		super(editor, acc);

		create.setEnabled(false);
		up.setEnabled(false);
		down.setEnabled(false);

		list.setCellRenderer(new StateCellRenderer());
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);

		reload();
	}

	@Override
	public void reload() {
		AbstractNBWLikeAcc<?> acc = getObject();

		StateListModel model = new StateListModel(acc.get());
		
		list.setModel(model);
	}
	
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);

		create.setEnabled(false);
		remove.setEnabled(!b);
		up.setEnabled(false);
		down.setEnabled(false);
		edit.setEnabled(!b);
	}
	
	@Override
	public AbstractNBWLikeAcc<?> getObject() {
		return (AbstractNBWLikeAcc<?>) super.getObject();
	}

	@Override
	protected void toggleSelection(GraphComponent comp) {
		if (comp instanceof State) {
			State s = (State) comp;
			AbstractNBWLikeAcc<?> acc = getObject();
			// Membership decides the direction: a state already in the condition is removed,
			// otherwise it is added; the posted edit carries the condition's set and the state.
			if (acc.contains(s)) {
				acc.remove(s);
			} else {
				acc.add(s);
			}
			
			this.getEditor().postEdit(
					new ToggleAccSetEdit<State>(getAccDialog(), acc.get(), s));
		}
	}

	@Override
	protected void createAccSet() {
	}

	@Override
	protected void moveDownAccSet(int index) {
	}

	@Override
	protected void moveUpAccSet(int index) {
	}

	@Override
	protected void removeFromAcc(int index) {
		// Rows that do not hold a State are ignored.
		Object obj = list.getModel().getElementAt(index);
		if (obj instanceof State) {
			getObject().remove((State)obj);
		}
	}

	@Override
	protected StateSet getSelected() {
		// Wraps the single selected state in a new set; with nothing selected the set is empty,
		// never null.
		StateSet set = new StateSet();
		Object obj = list.getSelectedValue();
		if (obj != null) {
			set.add((State)obj);
		}
		return set;
	}

	@Override
	protected void doEdit() {
		super.doEditInternal();
	}
	
	
}
