/*
 * Editable action that moves the owning window's tab selection to the next tab. It supplies a Page
 * Down accelerator combined with the menu shortcut modifier, a mnemonic and a tooltip, and execute
 * simply delegates to the window.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class NextTabAction extends EditableAction<Editable, Void> {


	private static final long serialVersionUID = -1495843571786379423L;
	
	public NextTabAction(Window win) {
		super(win, "Next Tab");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// The modifier comes from UIUtil, so the shortcut follows the platform's menu key rather
		// than a fixed Ctrl.
		return KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
				UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic(){
		return KeyEvent.VK_N;
	}

	@Override
	public String getToolTip(){
		return "Change the active tab to the next one in the window.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Tab cycling is handled entirely by the window. The progress dialog is not used, and null
		// is returned for Void.
		getWindow().nextTab();
		return null;
	}

}
