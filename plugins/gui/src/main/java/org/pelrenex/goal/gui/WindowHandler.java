/*
 * Starts the Swing interface. It sets the look and feel, applies the saved system and drawing
 * fonts, and on macOS creates the desktop integration. It then opens the first Window and shows a
 * modal startup dialog when the preference asks for one and applet mode is off.
 */
package org.pelrenex.goal.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.pelrenex.goal.core.UIHandler;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.pref.FontUpdater;
import org.pelrenex.goal.gui.pref.Preference;

public class WindowHandler implements UIHandler {

	private void setLookAndFeel() {
		try {
			String menu_bar_key = "MenuBarUI";
			Object menu_bar_ui = null;
			// On Mac OS, keep the system menu bar UI when switching to the
			// cross-platform look and feel.
			if (CoreUtil.isMacOS()) {
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
				menu_bar_ui = UIManager.get(menu_bar_key);
			}
			UIManager
					.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

			// These flags apply to frames and dialogs created afterwards, so this has to run
			// before start creates the first Window.
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);

			if (CoreUtil.isMacOS()) {
				UIManager.put(menu_bar_key, menu_bar_ui);
			}
		} catch (InstantiationException e) {
		} catch (ClassNotFoundException e) {
		} catch (UnsupportedLookAndFeelException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public void start() {
		setLookAndFeel();

		// Fonts are applied before any window exists, so the first Window is built with them.
		FontUpdater updater = new FontUpdater();
		updater.systemFontChanged(Preference.getSystemFont());
		updater.drawingFontChanged(Preference.getDrawingFont());

		if (CoreUtil.isMacOS()) {
			try {
				// Any failure, including a Throwable such as a linkage error, is ignored, and
				// startup goes on without it.
				new MacOSJavaAwtDesktop();
			} catch (Throwable e) {
			}
		}

		Window win = new Window();
		win.setVisible(true);

		// Applet mode counts only when the preference exists and is true.
		boolean applet = Preference.containsPreference("AppletMode")
				&& Preference.getPreferenceAsBoolean("AppletMode");

		if (!applet && Preference.isStartupDialog()) {
			StartupDialog dialog = new StartupDialog(win);
			// Because the dialog is modal, setVisible blocks here until the dialog is closed.
			dialog.setModal(true);
			dialog.setVisible(true);
		}

	}

}
