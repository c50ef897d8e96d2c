/*
 * One job opens the two-state NBW, zooms to 200% and checks the active editor's canvas scale. It
 * then runs Circle Layout from the menu and waits until the state with ID 1 moves.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Point;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/** View menu: zooming to 200% scales the canvas; View > Layout > Circle Layout moves the states. */
class ViewActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			Gui.edt(() -> win.addEditable(aut));
			AutomatonEditor<?> editor = (AutomatonEditor<?>) Gui.edt(win::getActiveEditor);
			// The done condition is true at once because the scale is checked right after; act
			// still sleeps 100 ms and closes dialogs before returning.
			Gui.act(win, ZoomActions.Zoom200Action.class, () -> true);
			assertEquals(2.0, editor.getAutomatonCanvas().getScaleFactor(), 1e-9);

			State q1 = aut.getStateByID(1);
			// The point is copied so the comparison keeps the old coordinates even if the state's
			// point object is changed in place.
			Point before = new Point(q1.getPosition());
			Gui.act(win, Gui.item(win, "View", "Layout", "Circle Layout").getAction(),
					() -> !q1.getPosition().equals(before));
			assertNotEquals(before, q1.getPosition());
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void zoomsAndLaysOut() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
