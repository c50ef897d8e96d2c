/*
 * Moves the active tab out of its window into a newly created Window. The tab is removed from the
 * source window, a new window is made visible, and the same Tab object is added to it.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class DetachAction extends EditableAction<Editable, Void> {
	
	private static final long serialVersionUID = 6120411596814352963L;

	public DetachAction(Window win){
		super(win, "Detach Tab");
	}
	
	@Override
	public KeyStroke getAccelerator(){
		// Platform menu shortcut key plus Shift plus D.
		return KeyStroke.getKeyStroke(KeyEvent.VK_D, UIUtil.getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}
	
	@Override
	public String getToolTip(){
		return "Detach the active tab to a new window.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {

		Window from_win = this.getWindow();
		Tab tab = from_win.getActiveTab();
		
		// The tab is taken out of the source window before it is added to the new one, so it
		// belongs to only one window at a time.
		from_win.removeTab(tab, false);
		
		Window to_win = new Window();
		to_win.setVisible(true);
		
		to_win.addTab(tab);
		
		return null;
	}

}
