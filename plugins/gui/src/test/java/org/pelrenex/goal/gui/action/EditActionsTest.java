package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;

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

}
