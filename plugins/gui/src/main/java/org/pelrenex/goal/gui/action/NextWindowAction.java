/*
 * Window-level action that brings the next top-level window to the front. It offers a Right-arrow
 * accelerator combined with the menu shortcut modifier, along with a mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class NextWindowAction extends WindowAction<Void> {

	private static final long serialVersionUID = -1495843571786379423L;

	public NextWindowAction(Window win) {
		super(win, "Next Window");
	}

	@Override
	public KeyStroke getAccelerator() {
		// The modifier comes from UIUtil, so the key combination matches the platform's menu key.
		return KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
				UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic(){
		return KeyEvent.VK_N;
	}

	@Override
	public String getToolTip(){
		return "Switch to the next window.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The owning window picks which window counts as next. toFront only raises that window,
		// and null is returned for Void.
		getWindow().getNextWindow().toFront();
		return null;
	}

}
