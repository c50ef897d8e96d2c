/*
 * Asks its window to exit by calling onExit(true), with X as the mnemonic and Alt+Q as the
 * accelerator.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ExitAction extends WindowAction<Void> {

	private static final long serialVersionUID = -5454477801026870140L;

	public ExitAction(Window win) {
		super(win, "Exit");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_X;
	}
	
	@Override
	public String getToolTip() {
		return "Exit GOAL.";
	}
	
	@Override
	public KeyStroke getAccelerator() {
		// Uses the Alt modifier directly, where the other actions take the platform menu shortcut
		// mask from UIUtil.
		return KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.ALT_DOWN_MASK);
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		getWindow().onExit(true);
		return null;
	}

}
