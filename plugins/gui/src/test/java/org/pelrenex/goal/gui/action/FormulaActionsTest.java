/*
 * One job adds the formula G F p to a window and runs the satisfiability and validity checks, then
 * the tableau translation and an emptiness check on its result, each through Gui.act. Gui.said
 * matches only text from dialogs closed during the current act, so each check waits for its own
 * message. The translation opens a second tab, and its automaton is the active object checked for
 * being an NBW.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.gui.Window;

/**
 * Formula menu: G F p is satisfiable and not valid; its translation by the tableau method is an
 * NBW that is not empty.
 */
class FormulaActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			QPTLFormula f = new QPTLFormula();
			f.setFormulaString("G F p");
			Gui.edt(() -> win.addEditable(f));
			Gui.act(win, SatisfiabilityAction.class, () -> Gui.said("G F p is satisfiable"));
			Gui.act(win, ValidityAction.class, () -> Gui.said("G F p is not valid"));

			Gui.act(win, TableauActions.QPTL2NBWAction.class, () -> win.getTabs().size() == 2);
			assertTrue(OmegaUtil.isNBW(Gui.active(win)));
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is not empty"));
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void testsAndTranslatesAFormula() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
