/*
 * Brings the window returned by getPreviousWindow to the front. It is bound to the menu shortcut
 * key plus the left arrow.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class PreviousWindowAction extends WindowAction<Void> {
	
	private static final long serialVersionUID = -4298896160987845666L;

	public PreviousWindowAction(Window win) {
		super(win, "Previous Window");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Switch to the previous window.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// The result of getPreviousWindow is dereferenced directly, so this relies on it returning
		// a window.
		getWindow().getPreviousWindow().toFront();
		return null;
	}
	
}
