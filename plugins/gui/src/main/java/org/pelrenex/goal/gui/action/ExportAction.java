/*
 * Exports the object in this window's active tab to another format by calling Tab.export, which
 * does the actual work. The action is bound to E plus Shift and the platform menu shortcut key,
 * has mnemonic E, and uses the shared 24 and 16 pixel export icons.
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

public class ExportAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = 6795870636305359980L;

	public ExportAction(Window win) {
		super(win, "Single");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// The platform mask is OR-ed with SHIFT_DOWN_MASK, so the shortcut needs both modifiers
		// together with E.
		return KeyStroke.getKeyStroke(KeyEvent.VK_E, UIUtil.getMenuShortcutKeyMask()
				| InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_E;
	}

	@Override
	public String getToolTip() {
		return "Export the object in the active tab to another format.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/export_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/export_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog progress) throws ExecutionException, FinishedException {
		// The progress dialog and the action input are not used; whichever tab is active in this
		// window when execute runs is the one exported.
		getWindow().getActiveTab().export();
		return null;
	}
}
