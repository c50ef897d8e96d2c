/*
 * Provides the general "New Object..." command. It defines its keyboard shortcut, mnemonic,
 * tooltip and icons, and when run it opens a NewDialog that belongs to the current window. It does
 * not build an object itself, and its Void result type means execute has nothing to return.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.NewDialog;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class NewEditableAction extends WindowAction<Void> {

	private static final long serialVersionUID = 2074314792585339906L;

	public NewEditableAction(Window win) {
		super(win, "New Object...");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// Pairs N with the platform's menu shortcut modifier from UIUtil, so this is Ctrl+N or
		// Cmd+N depending on the system.
		return KeyStroke.getKeyStroke(KeyEvent.VK_N, UIUtil.getMenuShortcutKeyMask());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_N;
	}

	@Override
	public String getToolTip() {
		return "Create a new object.";
	}
	
	@Override
	public Icon getLargeIcon() {
		// Both icon paths are resolved through UIPlugin; the 24-pixel image is used for the large
		// slot and the 16-pixel image for the small slot.
		return UIPlugin.getImageIcon("Nuvola/new_document_24x24.png");
	}
	
	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/new_document_16x16.png");
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		
		// The dialog is owned by this action's window, so what the user picks there relates to
		// that window.
		NewDialog d = new NewDialog(getWindow());
		d.setVisible(true);
		
		// Void can only hold null, so returning null is required here.
		return null;
	}
}
