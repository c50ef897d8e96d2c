/*
 * Undoes the last edit of the active editor through that editor's UndoManager. As a MenuListener,
 * it refreshes its enabled state and label each time the menu is opened. Both paths do nothing
 * harmful when no editor is active or nothing can be undone.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.Editor;

public class UndoAction extends WindowAction<Void> implements MenuListener {

	private static final long serialVersionUID = -4849789317743067240L;

	public UndoAction(Window win) {
		super(win, "Undo");
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_Z, UIUtil
				.getMenuShortcutKeyMask());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_U;
	}

	@Override
	public String getToolTip() {
		return "Undo an action.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// There may be no active editor. In that case the action silently does nothing.
		Editor<?> editor = getWindow().getActiveEditor();
		if (editor != null) {
			UndoManager manager = editor.getUndoManager();
			// The canUndo check prevents UndoManager.undo from throwing when the undo queue is
			// empty.
			if (manager.canUndo()) {
				manager.undo();
			}
		}
		return null;
	}
	
	@Override
	public void menuCanceled(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuSelected(MenuEvent e) {
		Editor<?> editor = getWindow().getActiveEditor();
		if (editor == null) {
			setEnabled(false);
			// Restores the plain label, so a stale presentation name from an earlier editor is not
			// shown.
			putValue(Action.NAME, "Undo");
		} else {
			UndoManager manager = editor.getUndoManager();
			setEnabled(manager.canUndo());
			// The name comes from the UndoManager's undo presentation name, so the menu item reads
			// like "Undo" plus the pending edit's description.
			putValue(Action.NAME, manager.getUndoPresentationName());
		}
	}
}
