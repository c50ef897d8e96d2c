/*
 * Marks every state and transition of the automaton shown in the active editor as selected, then
 * repaints. The selection is kept in the editor's drawer, not in the automaton itself.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;

/**
 * Select All Action.
 */
public class SelectAllAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -8733996473073769873L;

	public SelectAllAction(Window win) {
		super(win, "Select All");
	}

	@Override
	public KeyStroke getAccelerator() {
		// Ctrl+A or Cmd+A, depending on the platform's menu shortcut mask.
		return KeyStroke.getKeyStroke(KeyEvent.VK_A, UIUtil
				.getMenuShortcutKeyMask());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Select all states and transitions.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Editor<?> editor = getWindow().getActiveEditor();
		// Any other kind of editor, or no active editor, makes the action return without doing
		// anything.
		if (editor instanceof AutomatonEditor) {
			AutomatonEditor<?> e = (AutomatonEditor<?>) editor;

			AutomatonDrawer<?> d = e.getAutomatonCanvas()
					.getAutomatonDrawer();
			// The automaton is read from the drawer rather than from getInput, so the selection
			// matches what the canvas shows.
			Automaton aut = (Automaton) d.getObject();
			for (org.pelrenex.goal.core.aut.State s : aut.getStates()) {
				d.setSelected(s, true);
			}

			// Transitions are selected separately; selecting states alone would not mark the edges
			// between them.
			for (Transition t : aut.getTransitions()) {
				d.setSelected(t, true);
			}
			// Without the repaint the new selection stays invisible until the next redraw.
			e.repaint();
		}
		return null;
	}
}
