package org.pelrenex.goal.gui.action;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.gui.Window;

/** Help and File > Preferences: the About box, the preference dialog and the help browser open. */
class HelpActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			Gui.act(win, Gui.item(win, "Help", "About").getAction(), () -> Gui.said("About"));
			Gui.act(win, Gui.item(win, "File", "Preferences").getAction(), () -> Gui.said("Preferences"));
			Gui.act(win, Gui.item(win, "Help", "Help Contents").getAction(), () -> Arrays.stream(Frame.getFrames())
					.anyMatch(f -> f.isShowing() && "Help".equals(f.getTitle())));
			Gui.edt(() -> {
				Arrays.stream(Frame.getFrames()).forEach(Frame::dispose);
				return null;
			});
		}
	}

	@Test
	void opensAboutPreferencesAndHelp() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
