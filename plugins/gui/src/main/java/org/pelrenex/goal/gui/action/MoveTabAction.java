/*
 * Moves the active tab of the source window to a target window that is fixed at construction; the
 * menu label names the target by its window ID. execute removes the tab from the source, passing
 * false to removeTab, and then adds the same Tab object to the target.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class MoveTabAction extends EditableAction<Editable, Void> {
	private static final long serialVersionUID = -9203570585445118927L;

	private Window target = null;

	public MoveTabAction(Window source, Window target) {
		// target is dereferenced for the label before it is stored, so a null target fails at
		// construction.
		super(source, "Window #" + target.getWindowID());

		this.target = target;
	}

	@Override
	public int getMnemonic() {
		// A mnemonic of 0 means no mnemonic key is assigned to this action.
		return 0;
	}

	@Override
	public String getToolTip() {
		return "Move the active tab to another GOAL window.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Window from_win = getWindow();

		Tab tab = from_win.getActiveTab();

		from_win.removeTab(tab, false);

		target.addTab(tab);

		return null;
	}

}
