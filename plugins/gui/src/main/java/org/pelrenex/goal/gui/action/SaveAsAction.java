/*
 * Saves the active tab's object to another file through Tab.saveAs. It is triggered by Shift plus
 * the menu shortcut mask on S, or by the A mnemonic, and has its own pair of icons.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class SaveAsAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = -7048702389111218520L;

	public SaveAsAction(Window win) {
		super(win, "Save As...");
	}

	@Override
	public KeyStroke getAccelerator() {
		// Shift is ORed onto the mask from UIUtil.getMenuShortcutKeyMask. This keeps the S key
		// shared with SaveAction while giving a different key combination.
		return KeyStroke.getKeyStroke(KeyEvent.VK_S,
				UIUtil.getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Save the object in the active tab to another file.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/saveas_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/saveas_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The choice of target file is made inside Tab.saveAs; this action only forwards to the
		// active tab.
		getWindow().getActiveTab().saveAs();
		return null;
	}

}
