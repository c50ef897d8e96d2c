/*
 * Moves the active tab of this action's window into the window returned by getPreviousWindow,
 * bound to the menu shortcut key plus Shift plus Left. When the previous window is this same
 * window, a fresh Window is created instead, so the tab is never put back into the window it was
 * just removed from.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class MoveToPreviousWindowAction extends
		EditableAction<Editable, Void> {

	private static final long serialVersionUID = 6120411596814352963L;

	public MoveToPreviousWindowAction(Window win) {
		super(win, "Move Tab To Previous Window");
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
				UIUtil.getMenuShortcutKeyMask() | KeyEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Move the active tab to the previous window. "
				+ "If the previous window is the current window, a new window will be created.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Window from_win = this.getWindow();
		Tab tab = from_win.getActiveTab();

		// The tab is detached before the target window is looked up. The target is then made
		// visible, receives the tab, and is finally asked for focus.
		from_win.removeTab(tab, false);

		Window to_win = from_win.getPreviousWindow();
		if (to_win == from_win) { // if the previous window is the current window.
			to_win = new Window();
		}
		to_win.setVisible(true);

		to_win.addTab(tab);
		to_win.requestFocus();
		return null;
	}
}
