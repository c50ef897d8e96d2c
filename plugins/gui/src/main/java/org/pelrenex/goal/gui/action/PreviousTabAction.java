/*
 * Switches the window to the previous tab through Window.previousTab. It is bound to the menu
 * shortcut key plus Page Up, and applicability comes from EditableAction.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class PreviousTabAction extends EditableAction<Editable, Void> {
	
	private static final long serialVersionUID = 2877331211037541707L;
	
	public PreviousTabAction(Window win) {
		super(win, "Previous Tab");
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Change the active tab to the previous one in the window.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// Which tab counts as previous, and what happens at the first tab, are decided by
		// Window.previousTab.
		getWindow().previousTab();
		return null;
	}
}
