/*
 * Opens a new RecentFilesDialog over the window each time it runs, and binds the action to a
 * keyboard accelerator on R.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.RecentFilesDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class RecentFilesAction extends WindowAction<Void> {

	private static final long serialVersionUID = -5655952927969709404L;

	public RecentFilesAction(Window win) {
		super(win, "Recent Files");
	}
	
	@Override
	public String getToolTip() {
		return "Display the list of recent files.";
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// The value held in shift is OR-ed with the platform's menu shortcut mask, so both
		// modifiers and R are needed; false makes the key stroke match on press, not release.
		int shift = 0x40;
		return KeyStroke.getKeyStroke(KeyEvent.VK_R, 
				UIUtil.getMenuShortcutKeyMask() | shift, false);
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		RecentFilesDialog d = new RecentFilesDialog(getWindow());
		d.setVisible(true);
		return null;
	}

}
