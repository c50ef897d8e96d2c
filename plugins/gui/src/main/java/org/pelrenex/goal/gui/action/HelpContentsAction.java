/*
 * Opens index.html from the core documentation folder. When the UseExternalBrowser preference is
 * set it tries the system browser first; otherwise, or on failure, it uses an internal Browser
 * window that is created once and then reused. An error message appears if neither route opens the
 * page.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.CorePlugin;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.Browser;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class HelpContentsAction extends WindowAction<Void> {

	private static final long serialVersionUID = 2776091685598315489L;

	private String filename = "index.html";

	/**
	 * Cached internal help window; it hides rather than closes, so later calls can show it again.
	 */
	private Browser browser = null;

	public HelpContentsAction(Window win) {
		super(win, "Help Contents");
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke("F1");
	}

	@Override
	public String getToolTip() {
		return "Open the help page.";
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_H;
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		boolean opened = false;

		if (Preference.getPreferenceAsBoolean("UseExternalBrowser")) {
			try {
				File file = new File(CorePlugin.getDocFolder(), filename);
				// A false result or a bad URL leaves opened false, so the internal browser is
				// tried next.
				opened = Browser.openOnClient(file.toURI().toURL());
			} catch (MalformedURLException e) {
				
			}
		}

		if (!opened) {

			if (browser != null) {
				browser.setVisible(true);
				browser.toFront();
				opened = true;
			} else {
				try {
					File file = new File(CorePlugin.getDocFolder(), filename);
					browser = new Browser(file.toURI().toURL());
					browser.setTitle("Help");
					browser.setLocationRelativeTo(getWindow());
					browser.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
					browser.setVisible(true);
					opened = true;
				} catch (MalformedURLException e) {
					// After this message opened is still false, so the generic failure message
					// below appears as well.
					JOptionPane.showMessageDialog(getWindow(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		if(!opened) {
			JOptionPane.showMessageDialog(getWindow(), "Failed to open the help page in a browser." , "Error", JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

}
