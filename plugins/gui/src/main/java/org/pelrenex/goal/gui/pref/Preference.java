/*
 * Holds the GUI's preference keys, constants and defaults on top of the core Preference store. The
 * static blocks register a default for each key when the class initializes. load() first loads the
 * core store, then caches four boolean flags in static fields and rebuilds the recent-file list
 * from the numbered keys RecentFile0, RecentFile1 and so on. addRecentFile keeps that list
 * most-recent-first, capped at MAX_RECENT, and writes it back to the same keys. The window
 * location and size come from the saved keys only when remembering is on; otherwise the centred
 * defaults are returned.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.pelrenex.goal.core.NoSuchPreferenceException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.util.Colors;

public class Preference extends org.pelrenex.goal.core.Preference {
	
	public static final int TOOLTIP_WIDTH = 50;
	
	public static final int CE_ROWS = 5;
	public static final int CE_COLUMNS = 50;
	
	
	public static final int TRANSPARENT_LEVEL = 10;

	public static final Color OUTGOING_TRANSITION_COLOR =
		new Color(0.8f, 0.0f, 0.6f);
	
	public static final Color INCOMING_TRANSITION_COLOR =
		new Color(0.0f, 0.6f, 0.6f);
			
	
	public static final int PADDING = 10;
	
	/**
	 * Most recently used first, with at most MAX_RECENT entries; entry i is stored under
	 * RECENT_KEY + i.
	 */
	private static LinkedList<File> recent = new LinkedList<File>();
	private static final String RECENT_KEY = "RecentFile";
	private static final int MAX_RECENT = 10;
	
	/****************************************************************************/

	public static final Dimension DefaultWindowSize = new Dimension(700, 500);
	/**
	 * Both stay null in headless mode, where the initializer below catches the HeadlessException.
	 */
	private static Point CENTER_POINT;
	public static Point DefaultWindowLocation;
	static {
		try {
			CENTER_POINT = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
			// Centres the default window on the screen; >> 1 halves, so with a centre of (960,
			// 540) and a size of 700x500 the location is (610, 290).
			DefaultWindowLocation = new Point(
					CENTER_POINT.x - (DefaultWindowSize.width >> 1),
					CENTER_POINT.y - (DefaultWindowSize.height >> 1));
		} catch (HeadlessException e) {
			//If we are in headless mode, ignore this exception.
		}
	}
	
	
	public static final String StartupDialogKey = "StartupDialog";
	public static final String SnapToGridKey = "SnapToGrid";
	/**
	 * These Boolean flags are null until load() runs; load() fills only the ones still null, so a
	 * value set earlier is kept.
	 */
	public static Boolean SnapToGrid = null;
	
	public static final String RememberLastWindowLocationKey = "RememberLastWindowLocation";
	public static final String LastWindowLocationXKey = "LastWindowLocationX";
	public static final String LastWindowLocationYKey = "LastWindowLocationY";
	public static final String LastWindowWidthKey = "LastWindowWidth";
	public static final String LastWindowHeightKey = "LastWindowHeight";
	
	public static final String DisplayGuidelinesKey = "DisplayGuidelines";
	public static Boolean DisplayGuidelines = null;

	public static final String DisplayGridlinesKey = "DisplayGridlines";
	public static Boolean DisplayGridlines = null;
	
	public static final String FloatableToolbarKey = "FloatableToolbar";
	public static Boolean FloatableToolbar = null;
	
	public static final String NativeFileDialogKey = "NativeFileDialog";
	
	public static final String GuidelinesColorKey = "GuidelinesColor";
	
	static {
		// These defaults are registered when the class initializes, before any load().
		setDefault(StartupDialogKey, true);
		setDefault(RememberLastWindowLocationKey, false);
		setDefault(SnapToGridKey, false);
		setDefault(DisplayGuidelinesKey, false);
		setDefault(DisplayGridlinesKey, false);
		setDefault(FloatableToolbarKey, false);
		setDefault(NativeFileDialogKey, false);
		
		setDefault(GuidelinesColorKey, Colors.toString(new Color(153, 153, 255)));
	}
	
	/****************************************************************************/
	
	public static final String O_EXTERNAL_BROWSER
		= "UseExternalBrowser";
	
	static {
		setDefault(O_EXTERNAL_BROWSER, true);
	}
	
	/****************************************************************************/
	
	public static final String O_CLOSE_ON_EMPTY_TAB
		= "CloseOnEmptyTab";
	
	static {
		setDefault(O_CLOSE_ON_EMPTY_TAB, true);
	}
	
	/****************************************************************************/
	
	public static final String O_REMOVE_UNUSED_PROPOSITIONS
		= "RemoveUnusedPropositions";
	
	static {
		setDefault(O_REMOVE_UNUSED_PROPOSITIONS, false);
	}
	
	/****************************************************************************/
	
	public static void load() {
		// The core store is loaded first, so the reads below see the saved values.
		org.pelrenex.goal.core.Preference.load();
		
		if (SnapToGrid == null) {
			SnapToGrid = getPreferenceAsBoolean(SnapToGridKey);
		}
		
		if (DisplayGuidelines == null) {
			DisplayGuidelines = getPreferenceAsBoolean(DisplayGuidelinesKey);
		}
		
		if (DisplayGridlines == null) {
			DisplayGridlines = getPreferenceAsBoolean(DisplayGridlinesKey);
		}
		
		if (FloatableToolbar == null) {
			FloatableToolbar = getPreferenceAsBoolean(FloatableToolbarKey);
		}
		
		// Clearing first keeps a repeated load() from duplicating entries.
		recent.clear();
		
		for (int i = 0; i < MAX_RECENT; i++) {
			String key = RECENT_KEY + i;
			try {
				// A missing key is skipped, so the list closes the gap: with RecentFile3 absent,
				// the file under RecentFile4 becomes entry 3.
				String name = getPreference(key);
				recent.add(new File(name));
			} catch (NoSuchPreferenceException ex) {
			}
		}
		
		check();
	}
	
	public static void save(Properties options) throws IOException {
		org.pelrenex.goal.core.Preference.save(options);
	}
	
	public static boolean isStartupDialog() {
		return getPreferenceAsBoolean(StartupDialogKey);
	}
	
	public static void addRecentFile(File file) {
		// A file already in the list is moved to the front; a new one goes to the front, and when
		// the list is full the oldest is dropped first, so the size stays at 10.
		if (recent.contains(file)) {
//Move to the first
			recent.remove(file);
			recent.addFirst(file);
		} else {
			if (recent.size() == MAX_RECENT) {
				recent.pollLast();
			}
			recent.addFirst(file);
		}
		
		// Every key from 0 to size - 1 is rewritten so the stored order matches the list; keys at
		// or above the size are left untouched.
		for (int i = 0; i < recent.size(); i++) {
			setPreference(RECENT_KEY + i, recent.get(i).getAbsolutePath());
		}
	}
	
	public static File[] getRecentFiles() {
		return recent.toArray(new File[0]);
	}
	
	public static void clearRecentFiles() {
		recent.clear();
		for (int i = 0; i < MAX_RECENT; i++) {
			// All MAX_RECENT slots are set to null, not only those in use.
			setPreference(RECENT_KEY + i, null);
		}
	}
	
	/****************************************************************************/
	
	public static boolean getRememberLastWindowLocation() {
		return getPreferenceAsBoolean(RememberLastWindowLocationKey);
	}
	
	public static Point getLastWindowLocation() {
		Point p = null;
		if (getRememberLastWindowLocation()) {
			// A missing key falls back to the default location; a stored value that is not an
			// integer makes parseInt throw NumberFormatException.
			int x = Integer.parseInt(getPreference(
						LastWindowLocationXKey,
						String.valueOf(DefaultWindowLocation.x)));
			int y = Integer.parseInt(getPreference(
						LastWindowLocationYKey,
						String.valueOf(DefaultWindowLocation.y)));
			p = new Point(x, y);
		} else {
			// This returns the shared static Point itself, so changing it changes the default for
			// every later caller; the same holds for DefaultWindowSize below.
			p = DefaultWindowLocation;
		}
		return p;
	}
	
	public static Dimension getLastWindowSize() {
		Dimension d = null;
		if (getRememberLastWindowLocation()) {
			int width = Integer.parseInt(getPreference(
														LastWindowWidthKey,
														String.valueOf(DefaultWindowSize.width)));
			int height = Integer.parseInt(getPreference(
														LastWindowHeightKey,
														String.valueOf(DefaultWindowSize.height)));
			d = new Dimension(width, height);
		} else {
			d = DefaultWindowSize;
		}
		return d;
	}
}
