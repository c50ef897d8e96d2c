/*
 * Checks the state context menu end to end. A Job opens a window with an automaton and shows an
 * AutomatonPopupMenu at the state with ID 1. It clicks the menu's first item and checks that this
 * state is now initial and the old initial state is not. It then runs UndoAction and checks that
 * the initial mark is back on the old state. The test skips on a headless display.
 */
package org.pelrenex.goal.gui.menu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.Gui;
import org.pelrenex.goal.gui.action.UndoAction;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/**
 * The canvas's context menu on a state: Initial State makes it the initial state (labels on
 * transitions keep one), and Edit > Undo gives the old one back.
 */
class AutomatonPopupMenuTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			Gui.edt(() -> win.addEditable(aut));
			// q0 must be read before the click moves the initial mark, since every later check
			// compares against it.
			State q0 = aut.getInitialStates().iterator().next(), q1 = aut.getStateByID(1);
			Gui.edt(() -> {
				AutomatonEditor<?> editor = (AutomatonEditor<?>) win.getActiveEditor();
				AutomatonCanvas<?> canvas = editor.getAutomatonCanvas();
				AutomatonPopupMenu popup = new AutomatonPopupMenu(editor);
				popup.show(canvas, q1.getPosition().x, q1.getPosition().y);
				// Index 0 is taken to be the Initial State item, so the assert below fails if the
				// menu order changes or that item is disabled.
				AbstractButton item = (AbstractButton) popup.getComponent(0);
				assertTrue(item.isEnabled() && "Initial State".equals(item.getText()));
				item.doClick();
				popup.setVisible(false);
				return null;
			});
			assertTrue(aut.containsInitialState(q1));
			assertFalse(aut.containsInitialState(q0));
			// The lambda passed here states what the undo must restore: q0 initial again.
			Gui.act(win, UndoAction.class, () -> aut.containsInitialState(q0));
			assertFalse(aut.containsInitialState(q1));
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void makesAStateInitial() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
