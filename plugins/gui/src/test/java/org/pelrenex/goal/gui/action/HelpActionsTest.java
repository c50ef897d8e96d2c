/*
 * Job opens menu entries by their menu paths through Gui.item and Gui.act, and checks that a saved
 * preference reaches the window and how updates are compared. Reset checks the options panel's
 * reset on its own. Before the plug-ins start, the test method points goal.updateUrl at a temp
 * file holding "1.0", so the update check reads that file.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.AutomatonOptionsPanel;
import org.pelrenex.goal.gui.pref.Preference;

/**
 * Help and File > Preferences: the About box, the preference dialog and the help browser open; a
 * saved preference reaches the window at once; the update check compares versions by numbers.
 */
class HelpActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			Gui.act(win, Gui.item(win, "Help", "About").getAction(), () -> Gui.said("About"));
			Properties options = new Properties();
			options.setProperty(Preference.FloatableToolbarKey, true);
			// The menu item is read straight after saving, with no wait, so the change must reach
			// it during the save call on the event thread.
			Gui.edt(() -> { Preference.save(options); return null; });
			assertTrue(Gui.item(win, "View", "Floatable Toolbar").isSelected());
			Gui.act(win, Gui.item(win, "File", "Preferences").getAction(), () -> Gui.said("Preferences"));
			Gui.act(win, Gui.item(win, "Help", "Help Contents").getAction(), () -> Arrays.stream(Frame.getFrames())
					.anyMatch(f -> f.isShowing() && "Help".equals(f.getTitle())));
			// the local version is 1.0.0, the update site says 1.0
			Gui.act(win, Gui.item(win, "Help", "Check For Updates").getAction(), () -> Gui.said("The local version"));
			assertTrue(Gui.said("The local version is the latest version."));
			// All frames are disposed, not only the window, because Help Contents opened a
			// separate frame titled Help.
			Gui.edt(() -> {
				Arrays.stream(Frame.getFrames()).forEach(Frame::dispose);
				return null;
			});
		}
	}

	/** Reset brings back the default state radius and gridline transparency. */
	public static class Reset implements Runnable {
		@Override
		public void run() {
			// Non-default values are set first, so the reset has something to change back.
			Preference.setPreference("StateRadius", "25");
			Preference.setPreference("GridlinesTransparency", "0.8");
			Properties options = Gui.edt(() -> {
				AutomatonOptionsPanel panel = new AutomatonOptionsPanel();
				panel.reset();
				return panel.getOptions();
			});
			assertEquals("18", options.getProperty("StateRadius"));
			// Transparency is compared in whole percent, 0.35 times 100 rounding to 35, so no
			// exact floating-point equality is needed.
			assertEquals(35, Math.round(options.getPropertyAsDouble("GridlinesTransparency") * 100));
		}
	}

	@Test
	void resetRestoresTheDefaultRadiusAndTransparency() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Reset.class);
	}

	@Test
	void opensAboutPreferencesAndHelp() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		File latest = File.createTempFile("version", ".txt");
		latest.deleteOnExit();
		Files.writeString(latest.toPath(), "1.0\n");
		System.setProperty("goal.updateUrl", latest.toURI().toString());
		Gui.run(Job.class);
	}

}
