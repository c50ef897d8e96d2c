/*
 * Moves the active tab to the next window, and is bound to the menu shortcut modifier plus Shift
 * plus the Right arrow. The tab is first removed from the current window. If getNextWindow returns
 * the current window itself, a new Window is created as the target. The target is then made
 * visible, receives the tab and requests focus.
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

public class MoveToNextWindowAction extends EditableAction<Editable, Void> {
	private static final long serialVersionUID = 6120411596814352963L;

	public MoveToNextWindowAction(Window win) {
		super(win, "Move Tab To Next Window");

	}

	@Override
	public KeyStroke getAccelerator() {
		// The modifier from UIUtil.getMenuShortcutKeyMask is combined with SHIFT_DOWN_MASK by
		// bitwise OR.
		return KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, UIUtil
				.getMenuShortcutKeyMask()
				| java.awt.event.InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_N;
	}

	@Override
	public String getToolTip() {
		return "Move the active tab to the next window. "
				+ "If the next window is the current window, a new window will be created.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Window from_win = getWindow();

		Tab tab = from_win.getActiveTab();
		// The tab is removed before the target is chosen, so it has already left the source even
		// when a new window is created.
		from_win.removeTab(tab, false);

		Window to_win = from_win.getNextWindow();
		// getNextWindow returning the current window is the case that creates a new window
		// instead.
		if (to_win == from_win) {
			to_win = new Window();
		}

		// The target is made visible first, so a newly created window is already shown when it
		// receives the tab and focus.
		to_win.setVisible(true);
		to_win.addTab(tab);
		to_win.requestFocus();

		return null;
	}

}
