/*
 * Edits an acceptance condition held as one set of transitions, shown as a horizontally wrapping
 * list. reload wraps the condition's set in a TransitionListModel. Clicking a transition adds or
 * removes it and posts a ToggleAccSetEdit, and removeFromAcc drops the transition in a chosen row.
 * Only remove and edit follow read-only mode; create and the reorder buttons stay disabled, and
 * their hooks do nothing.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JList;

import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public class AbstractNTBWLikeAccEditor extends AbstractAccEditor {

	private static final long serialVersionUID = 5893384632722273755L;

	public AbstractNTBWLikeAccEditor(AutomatonEditor<?> editor, AbstractNTBWLikeAcc<?> acc) {
		super(editor, acc);

		list.setCellRenderer(new TransitionCellRenderer());
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);

		// Ugly to put them here.
		create.setEnabled(false);
		remove.setEnabled(true);
		up.setEnabled(false);
		down.setEnabled(false);
		
		reload();
	}

	@Override
	public void reload() {
		AbstractNTBWLikeAcc<?> acc = getObject();

		TransitionListModel model = new TransitionListModel(acc.get());
		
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
	public AbstractNTBWLikeAcc<?> getObject() {
		return (AbstractNTBWLikeAcc<?>) super.getObject();
	}

	@Override
	protected void toggleSelection(GraphComponent comp) {
		if (comp instanceof Transition) {
			Transition t = (Transition) comp;
			AbstractNTBWLikeAcc<?> acc = getObject();
			// A transition already in the condition is removed, otherwise it is added; the posted
			// edit carries the condition's set and the transition.
			if (acc.contains(t)) {
				acc.remove(t);
			} else {
				acc.add(t);
			}
			
			this.getEditor().postEdit(
					new ToggleAccSetEdit<Transition>(getAccDialog(), acc.get(), t));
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
		// Rows that do not hold a Transition are ignored.
		Object obj = list.getModel().getElementAt(index);
		if (obj instanceof Transition) {
			getObject().remove((Transition)obj);
		}
	}

	@Override
	protected TransitionSet getSelected() {
		// Wraps the selected transition in a new set; with nothing selected the set is empty,
		// never null.
		TransitionSet set = new TransitionSet();
		Transition t = (Transition) list.getSelectedValue();
		if (t != null) {
			set.add(t);
		}
		return set;
	}

	@Override
	protected void doEdit() {
		super.doEditInternal();
	}
	
	
}
