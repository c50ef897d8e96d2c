/*
 * Menu action that asks the active editor to move its content back into view. It applies to every
 * tab, including read-only ones. It does no work of its own beyond calling reposition() on the
 * active editor.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class RepositionAction extends EditableAction<Editable, Void> {
	private static final long serialVersionUID = 4303204498376016881L;

	public RepositionAction(Window win) {
		super(win, "Reposition");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// No type or content check is made. Editors with nothing to move, such as formula views,
		// implement reposition() as a no-op.
		return true;
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}
	
	@Override
	public String getToolTip() {
		return "Reposition the object in the active tab.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// Uses the window's active editor, not getInput(). The Void result is always null.
		getWindow().getActiveEditor().reposition();
		return null;
	}

}
