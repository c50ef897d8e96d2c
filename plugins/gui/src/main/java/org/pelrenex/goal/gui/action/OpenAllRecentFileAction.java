/*
 * Reopens every file in the recent-files preference list, one after another, by running an
 * OpenRecentFileAction for each file on the current thread.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.io.File;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class OpenAllRecentFileAction extends WindowAction<Void> {

	private static final long serialVersionUID = -3455907364042077747L;

	public OpenAllRecentFileAction(Window win) {
		super(win, "Open All Recent Files");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Open all recent files.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		for ( File file : Preference.getRecentFiles() ) {
			// Index 0 only shapes the name and mnemonic of this temporary action. An
			// ExecutionException from one file leaves the loop, so the files after it stay
			// unopened.
			new OpenRecentFileAction(this.getWindow(), file, 0).execute(dialog);
		}

		return null;
	}

}
