/*
 * Menu action that opens a file through UIFileHandler into the window. It is bound to the O
 * mnemonic and to the platform menu modifier plus O, and it supplies 24- and 16-pixel toolbar
 * icons. Both I/O and unsupported-format failures surface as ExecutionException.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIFileHandler;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class OpenAction extends WindowAction<Void> {

	private static final long serialVersionUID = -1771899651141444953L;

	public OpenAction(Window win) {
		super(win, "Open File...");
	}

	@Override
	public KeyStroke getAccelerator() {
		// UIUtil.getMenuShortcutKeyMask supplies the platform's menu modifier, so the shortcut
		// follows the host's usual convention.
		return KeyStroke.getKeyStroke(KeyEvent.VK_O, UIUtil.getMenuShortcutKeyMask());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_O;
	}

	@Override
	public String getToolTip() {
		return "Open a file.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/open_file_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/open_file_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException {
		try {
			UIFileHandler.open(this.getWindow());
			return null;
		} catch (IOException e) {
			throw new ExecutionException(e.getMessage());
		} catch (UnsupportedException e) {
			throw new ExecutionException(e.getMessage());
		}
	}
}
