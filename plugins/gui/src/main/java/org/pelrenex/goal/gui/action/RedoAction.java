/*
 * Redoes the most recently undone edit in the active editor, and keeps the menu entry in step with
 * that editor's undo history. execute calls redo on the editor's UndoManager only when canRedo
 * holds, so an empty redo history does nothing. menuSelected runs as the menu opens: it enables
 * the entry and labels it from the same manager, or disables it and restores the plain label when
 * no editor is active.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.Editor;

public class RedoAction extends WindowAction<Void> implements MenuListener {
	
	private static final long serialVersionUID = -4849789317743067240L;

	public RedoAction(Window win) {
		super(win, "Redo");
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_Y, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Redo an action.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Editor<?> editor = getWindow().getActiveEditor();
		if(editor != null) {
			UndoManager manager = editor.getUndoManager();
			// Checking canRedo first avoids the CannotRedoException that UndoManager.redo throws
			// when nothing is left to redo.
			if(manager.canRedo()) {
				manager.redo();
			}
		}
		return null;
	}

	@Override
	public void menuCanceled(MenuEvent e) {}

	@Override
	public void menuDeselected(MenuEvent e) {}

	@Override
	public void menuSelected(MenuEvent e) {
		Editor<?> editor = getWindow().getActiveEditor();
		if(editor == null) {
			setEnabled(false);
			putValue(NAME, "Redo");
		} else {
			UndoManager manager = editor.getUndoManager();
			this.setEnabled(manager.canRedo());
			// The label becomes the manager's redo presentation name, so it names the edit that
			// would be redone.
			putValue(NAME, manager.getRedoPresentationName());
		}
	}

}
