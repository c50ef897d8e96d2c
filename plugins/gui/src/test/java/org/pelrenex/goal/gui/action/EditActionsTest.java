/*
 * Each job runs inside the plug-ins that Gui.run starts. Gui.run loads the job by name through the
 * GUI plug-in's class loader, so every job is a public static class with a no-argument
 * constructor. A job opens the two-state NBW from Gui.nbw in a window, drives Edit actions through
 * Gui.act and checks the automaton between them. Each act waits for its condition, so the steps
 * run strictly in order.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.PropertyDialog;

/** Edit menu: the states of an NBW are selected, copied and pasted, the paste is undone and redone. */
class EditActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			Gui.edt(() -> win.addEditable(aut));
			Gui.act(win, SelectAllAction.class, () -> true);
			Gui.act(win, CopyAction.class, () -> true);
			// Pasting a copy of both states doubles the automaton: 2 states with 4 transitions
			// become 4 states with 8.
			Gui.act(win, PasteAction.class, () -> aut.getStateSize() == 4);
			assertEquals(8, aut.getTransitions().length);
			Gui.act(win, UndoAction.class, () -> aut.getStateSize() == 2);
			Gui.act(win, RedoAction.class, () -> aut.getStateSize() == 4);
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void copiesPastesAndUndoes() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

	/** A property created over an existing one of the same name: undo brings the old value back. */
	public static class PropertyJob implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			aut.getProperties().setProperty("Note", "old");
			Gui.edt(() -> win.addEditable(aut));
			// The dialog is fetched and switched to the active tab on the event thread, and then
			// its button is searched by tooltip prefix.
			AbstractButton create = Gui.edt(() -> {
				PropertyDialog dialog = PropertyDialog.getDialog(win);
				dialog.tabSwitched(win.getActiveTab());
				return button(dialog.getContentPane(), "Create a new user-defined property");
			});
			// This answer is queued before the click, so the dialog the button opens gets "Note"
			// in its text field from Gui.act's dialog watcher.
			Gui.answer("Note");
			// Gui.act needs an Action, so the button click is wrapped in one; a new AbstractAction
			// is enabled and passes act's check. The wait ends when "Note" reads the empty string,
			// meaning the new property replaced "old".
			Gui.act(win, new AbstractAction("New Property") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					create.doClick();
				}
			}, () -> "".equals(aut.getProperties().get("Note")));
			Gui.act(win, UndoAction.class, () -> !"".equals(aut.getProperties().get("Note")));
			assertEquals("old", aut.getProperties().get("Note"));
			Gui.edt(() -> { win.dispose(); return null; });
		}

		/**
		 * This is a depth-first search for the first button whose tooltip starts with the text.
		 * String.valueOf turns a missing tooltip into "null" instead of failing, and null is
		 * returned when nothing matches.
		 */
		private static AbstractButton button(Container c, String tip) {
			for (Component k : c.getComponents()) {
				if (k instanceof AbstractButton && String.valueOf(((AbstractButton) k).getToolTipText()).startsWith(tip)) {
					return (AbstractButton) k;
				}
				AbstractButton b = k instanceof Container ? button((Container) k, tip) : null;
				if (b != null) {
					return b;
				}
			}
			return null;
		}
	}

	@Test
	void undoesANewPropertyToItsOldValue() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(PropertyJob.class);
	}

	/** Both states of the NBW made initial are deleted together; undo makes both initial again. */
	public static class DeleteJob implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			State q0 = aut.getStates()[0], q1 = aut.getStates()[1];
			// Both states are now initial, so the undo must restore a set of two initial states,
			// not just q0.
			aut.addInitialState(q1);
			Gui.edt(() -> win.addEditable(aut));
			Gui.act(win, SelectAllAction.class, () -> true);
			Gui.act(win, DeleteAction.class, () -> aut.getStateSize() == 0);
			Gui.act(win, UndoAction.class, () -> aut.getStateSize() == 2);
			assertTrue(aut.containsInitialState(q0) && aut.containsInitialState(q1));
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void undoneDeletionKeepsEveryInitialState() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(DeleteJob.class);
	}

}
