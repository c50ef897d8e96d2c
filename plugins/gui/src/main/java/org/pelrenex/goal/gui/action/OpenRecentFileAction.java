/*
 * Menu entry for a single recent file. It opens its fixed file directly instead of prompting,
 * labels itself with the file's full path or bare name plus an optional number, and drops the
 * shortcut inherited from OpenAction.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIFileHandler;
import org.pelrenex.goal.gui.Window;

public class OpenRecentFileAction extends OpenAction {

	private static final long serialVersionUID = -4334663803713549416L;

	private File file = null;

	public OpenRecentFileAction(Window win, File file, int index) {
		this(win, file, index, true);
	}

	public OpenRecentFileAction(Window win, File file, int index, boolean full) {
		super(win);
		String name = full ? file.getAbsolutePath() : file.getName();
		// With index 3 and full set to false, a file named aut.gff is labelled "3. aut.gff". An
		// index of -1 leaves the label unnumbered.
		name = (index == -1) ? name : index + ". " + name;
		putValue(NAME, name);
		// Only indices 0 through 9 get a digit mnemonic, since VK_0 plus the index reaches VK_9 at
		// index 9.
		if ( index >= 0 && index <= 9 ) {
			putValue(MNEMONIC_KEY, index + KeyEvent.VK_0);
		}
		this.file = file;
	}

	@Override
	public KeyStroke getAccelerator() {
		// Returning null and, below, 0 replaces OpenAction's Ctrl+O and O key bindings, so many
		// recent entries do not share them.
		return null;
	}

	@Override
	public int getMnemonic() {
		return 0;
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException {
		try {
			UIFileHandler.open(this.getWindow(), file);
			return null;
		} catch (IOException e) {
			throw new ExecutionException(e.getMessage());
		} catch (UnsupportedException e) {
			throw new ExecutionException(e.getMessage());
		}
	}

}
