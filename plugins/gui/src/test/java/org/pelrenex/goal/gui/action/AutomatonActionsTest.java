package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;

/**
 * Automaton menu: an NBW (infinitely many a's) is not empty; its complement is an NBW whose
 * intersection with it is empty; it is determinized into a DRW.
 */
class AutomatonActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			Gui.edt(() -> win.addEditable(aut));
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is not empty"));

			Gui.act(win, MSComplementAction.class, () -> win.getTabs().size() == 2);
			FSA comp = (FSA) Gui.active(win);
			assertTrue(OmegaUtil.isNBW(comp));
			Gui.act(win, IntersectionAction.class, () -> win.getTabs().size() == 3);
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is empty"));

			Gui.edt(() -> { win.setActiveTab(win.getTabAt(0)); return null; });
			Gui.act(win, NBWToDRWByMSAction.class, () -> win.getTabs().size() == 4);
			FSA drw = (FSA) Gui.active(win);
			assertTrue(OmegaUtil.isNRW(drw) && OmegaUtil.isDeterministic(drw));
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is not empty"));
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void complementDeterminizeCompare() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
