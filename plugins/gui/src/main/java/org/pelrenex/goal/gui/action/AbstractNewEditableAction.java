/*
 * Creates a new editable object with the creator given at construction, adds it to the window when
 * it is not null, and returns it. The creator's name serves as both the action name and the result
 * of toString.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public abstract class AbstractNewEditableAction<T extends Editable> extends WindowAction<T> {

	private static final long serialVersionUID = -7913823947627888333L;

	private EditableCreator<T> creator = null;

	public AbstractNewEditableAction(Window win, EditableCreator<T> creator) {
		super(win, creator.getName());
		this.creator = creator;
	}

	public EditableCreator<T> getCreator() {
		return creator;
	}

	@Override
	public T execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		T object = this.creator.create();
		// A null from the creator adds nothing and is still returned, so callers must handle null.
		if (object != null) {
			this.getWindow().addEditable(object);
		}
		return object;
	}

	@Override
	public String toString() {
		return creator.getName();
	}
}
