package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;

/** File menu: a new NBW is saved, closed, opened again and exported as an image. */
class FileActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			try {
				Window win = Gui.window();
				Gui.act(win, NewNBWAction.class, () -> win.getTabs().size() == 1);
				assertEquals(1, ((FSA) win.getActiveObject()).getStateSize());

				String file = Gui.temp(".gff");
				Gui.answer(file);
				Gui.act(win, SaveAsAction.class, () -> new File(file).length() > 0);
				Gui.edt(() -> win.removeActiveTab(false));
				Gui.answer(file);
				Gui.act(win, OpenAction.class, () -> win.getTabs().size() == 1);
				assertEquals(1, ((FSA) win.getActiveObject()).getStateSize());

				String png = Gui.temp(".png");
				Gui.answer(png);
				Gui.act(win, ExportAction.class, () -> new File(png).length() > 0);
				assertTrue(new File(png).length() > 0);
				Gui.edt(() -> { win.dispose(); return null; });
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	void newSaveOpenExport() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
