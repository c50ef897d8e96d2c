/*
 * Saves the object in the active tab through Tab.save. It is bound to S with the modifier from
 * UIUtil.getMenuShortcutKeyMask, and offers 24-pixel and 16-pixel icons.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class SaveAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = 5153916799362685809L;

	public SaveAction(Window win) {
		super(win, "Save");
	}

	@Override
	public KeyStroke getAccelerator() {
		// SaveAsAction uses the same key and mask plus Shift, so changing either one affects
		// whether the two shortcuts stay distinct.
		return KeyStroke.getKeyStroke(KeyEvent.VK_S,
				UIUtil.getMenuShortcutKeyMask());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Save the object in the active tab.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/save_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/save_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Acts on whichever tab is active when the action fires; where and how the object is
		// written is left to Tab.save.
		getWindow().getActiveTab().save();
		return null;
	}

}
