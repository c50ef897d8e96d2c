/*
 * Opens the preference dialog for this window. The accelerator is the menu shortcut key plus
 * comma, except on macOS, where no accelerator is returned.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.PreferenceDialog;

public class PreferenceAction extends WindowAction<Void> {
	
	private static final long serialVersionUID = 3539866192623008846L;

	public PreferenceAction(Window host) {
		super(host, "Preferences");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		if(CoreUtil.isMacOS()) {
			// A null accelerator leaves this action without a keyboard shortcut on macOS.
			return null;
		}
		return KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Open the preference dialog.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// A new PreferenceDialog is built for the window on every invocation.
		new PreferenceDialog(getWindow()).setVisible(true);
		return null;
	}
}
