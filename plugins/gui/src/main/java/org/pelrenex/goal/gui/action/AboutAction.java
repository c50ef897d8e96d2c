/*
 * Opens the About window over this action's window each time the action runs. Since the action
 * yields no result, execute returns null, which is the only value its Void result type allows.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.AboutWindow;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class AboutAction extends WindowAction<Void> {

	private static final long serialVersionUID = 1211205437352504090L;
	
	public AboutAction(Window win) {
		super(win, "About");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "About GOAL.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		new AboutWindow(this.getWindow()).setVisible(true);
		return null;
	}

}
