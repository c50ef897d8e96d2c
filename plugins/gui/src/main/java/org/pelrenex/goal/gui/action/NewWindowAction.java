/*
 * Window-level action that opens a second top-level Window and shows it. It does not touch the
 * window this action belongs to.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class NewWindowAction extends WindowAction<Void> {
	
	private static final long serialVersionUID = -4060959539274623714L;

	public NewWindowAction(Window win){
		super(win, "New Window");
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_N;
	}
	
	public String getToolTip(){
		return "Create a new GOAL window.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The progress dialog is not used here. The only value execute can return for Void is
		// null.
		Window win = new Window();
		win.setVisible(true);
		return null;
	}
}
