package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public abstract class EditableAction<I extends Editable, O> extends WindowAction<O> {

	private static final long serialVersionUID = 3342652822995673848L;

	protected EditableAction(Window win, String name) {
		super(win, name);
	}

	public boolean isReadOnlyApplicable() {
		return true;
	}
	
	/**
	 * A tab qualifies when it holds an object and is either writable or served by an action that
	 * allows read-only use.
	 */
	@Override
	public boolean isApplicable(Tab tab) {
		if(tab!=null && tab.getObject() != null 
			&& (isReadOnlyApplicable() || !tab.isReadOnly())) {
			return true;
		}
		return false;
	}
	
	public I getInput() {
		return (I) getWindow().getActiveObject();
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		dialog.appendStepMessage("Checking validity of the input...\n");
		// Rechecks against the tab that is active now, so the action is refused if the tab changed
		// or became unsuitable after the menu state was set.
		if(!isApplicable(getWindow().getActiveTab())) {
			throw new UnsupportedException("This action cannot be applied to the object.");
		}
	}

}
