/*
 * Hooks the application into the macOS desktop through java.awt.Desktop. The system About,
 * Preferences and Quit actions, files the system asks the app to open, and reopening the app are
 * each routed to the program's Window instances. The handlers rely only on Window's static
 * lookups, using the active window when there is one and otherwise creating a fresh frame or
 * window. Constructing an instance performs all the registration.
 */
package org.pelrenex.goal.gui;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.AppReopenedEvent;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.gui.pref.PreferenceDialog;

public class MacOSJavaAwtDesktop {

	class GOALAboutHandler implements AboutHandler {

		@Override
		public void handleAbout(AboutEvent e) {
			Frame frame = Window.getActiveWindow();
			if(frame == null) {
				// With no active window, a throwaway JFrame serves as the dialog's owner.
				frame = new JFrame();
			}
			AboutWindow about = new AboutWindow(frame);
			about.setVisible(true);
		}
		
	}
	
	class GOALPreferencesHandler implements PreferencesHandler {

		@Override
		public void handlePreferences(PreferencesEvent e) {
			Frame frame = Window.getActiveWindow();
			if(frame == null) {
				frame = new JFrame();
			}
			PreferenceDialog pref = new PreferenceDialog(frame);
			pref.setVisible(true);
		}
		
	}
	
	class GOALQuitHandler implements QuitHandler {

		@Override
		public void handleQuitRequestWith(QuitEvent e, QuitResponse res) {
			// Copied to an array first so the loop isn't affected if onExit changes the window
			// collection.
			Window[] windows = Window.getAllWindows().toArray(new Window[0]);
			for(Window win : windows) {
				win.onExit(false);
			}
			
			// Quit goes ahead only if every window closed; any window still open cancels it.
			if(Window.getAllWindows().size() == 0) {
				res.performQuit();
			}else {
				res.cancelQuit();
			}
		}
		
	}
	
	class GOALOpenFilesHandler implements OpenFilesHandler {
		@Override
		public void openFiles(final OpenFilesEvent e) {
			// Deferred to the Swing event thread, since it creates windows and dialogs.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Window win = Window.getActiveWindow();
					if(win == null) {
						win = new Window();
					}

					for(File file : e.getFiles()) {
						// A failure is reported for that file alone, and the loop goes on with the
						// rest.
						try {
							UIFileHandler.open(win, file);
						} catch (IOException e1) {
							JOptionPane.showMessageDialog(win, "Could not open " + file.getName() + ": " + e1.getMessage(), "Open File", JOptionPane.ERROR_MESSAGE);
						} catch (UnsupportedException e1) {
							JOptionPane.showMessageDialog(win, "Unsupported file format: " + file.getName(), "Open File", JOptionPane.ERROR_MESSAGE);
						}
					}
					win.setVisible(true);
					win.toFront();
				}
			});
		}
	}
	
	class GOALReopenedListener implements AppReopenedListener {

		@Override
		public void appReopened(AppReopenedEvent e) {
			Window.getActiveWindow();
			Collection<Window> windows = Window.getAllWindows();
			
			Window win = null;
			// With no windows a new one is made; otherwise the active window is preferred, falling
			// back to the first in the collection.
			if(windows.size() == 0) {
				win = new Window();
			}else if(Window.getActiveWindow() != null){
				win = Window.getActiveWindow();
			}else {
				win = windows.iterator().next();
			}
			
			win.setVisible(true);
			win.toFront();
		}
		
	}
	
	public MacOSJavaAwtDesktop() {
		// Desktop.getDesktop and these setters throw UnsupportedOperationException where the
		// platform lacks the feature.
		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(new GOALAboutHandler());
		desktop.setOpenFileHandler(new GOALOpenFilesHandler());
		desktop.setPreferencesHandler(new GOALPreferencesHandler());
		desktop.setQuitHandler(new GOALQuitHandler());
		desktop.addAppEventListener(new GOALReopenedListener());
		System.setProperty("apple.laf.useScreenMenuBar", "true"); 
	}
}
