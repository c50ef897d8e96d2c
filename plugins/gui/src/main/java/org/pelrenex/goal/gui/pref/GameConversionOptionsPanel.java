/*
 * Collects option-panel classes registered for pairs of source and target game types, and shows
 * only the one that matches a requested conversion. The static add groups registrations by target
 * and panel class, with the sorted set of sources that share that class. The constructor loads
 * extensions first, then builds one titled sub-panel per group and maps every source/target pair
 * of the group to that one instance. openDialog hides every sub-panel, reveals the one for the
 * requested pair, and builds a dialog only if that pair has a panel. getOptions then shows that
 * dialog and returns its options.
 */
package org.pelrenex.goal.gui.pref;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

/**
 * The options panel for game conversion. Only the options for the requested
 * source and target game types are shown.
 * 
 */
public class GameConversionOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = 3717134433184521372L;

	/**
	 * Maps each (source, target) pair to its panel class; a second registration for the same pair
	 * replaces the first.
	 */
	private static BinaryMap<GameType, GameType, Class<? extends OptionsPanel<?>>> repository = new BinaryMap<GameType, GameType, Class<? extends OptionsPanel<?>>>();

	/**
	 * Keyed by target and panel class, holding the sources that share that class. For example,
	 * registering A→C and B→C with the same class yields one entry {A, B} under (C, cls), so the
	 * constructor builds one sub-panel for both.
	 */
	private static BinaryMap<GameType, Class<? extends OptionsPanel<?>>, Set<GameType>> smap = new BinaryMap<GameType, Class<? extends OptionsPanel<?>>, Set<GameType>>();

	/**
	 * Any Throwable from loading extensions is only logged, so a failing extension still leaves a
	 * usable panel.
	 */
	private static void initialize() {
		try {
			UIPlugin.loadOptionsPanelExtensions();
		} catch (Throwable e) {
			Loggers.UI.warning(e.getLocalizedMessage());
		}
	}

	/**
	 * Registers cls for converting src to dst. A TreeSet holds the sources, so registering the
	 * same source twice keeps one copy, in sorted order.
	 */
	public static void add(GameType src, GameType dst,
			Class<? extends OptionsPanel<?>> cls) {
		repository.put(src, dst, cls);

		Set<GameType> srcs = smap.get(dst, cls);
		if (srcs == null) {
			srcs = new TreeSet<GameType>();
			smap.put(dst, cls, srcs);
		}
		srcs.add(src);
	}

	/**
	 * Per-instance map from each source/target pair to its sub-panel; several pairs can share one
	 * panel, so the loops below may visit a panel more than once.
	 */
	private BinaryMap<GameType, GameType, OptionsPanel<?>> map;

	public GameConversionOptionsPanel() {
		// Extensions are loaded before smap is read, so panels they register are included.
		initialize();

		map = new BinaryMap<GameType, GameType, OptionsPanel<?>>();

		setName("Game Conversion");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		for (GameType dst : smap.keySet()) {
			for (Class<? extends OptionsPanel<?>> cls : smap.get(dst).keySet()) {
				Set<GameType> srcs = smap.get(dst, cls);

				// Needs a public no-argument constructor; if reflection fails, the failure is
				// logged or printed and the group is skipped, so its pairs never reach map.
				try {
					OptionsPanel<?> panel = cls.getConstructor()
							.newInstance();
					// The title lists the group's sources, joined with ", ", followed by " to "
					// and the target.
					String title = Strings.concat(srcs, ", ") + " to " + dst;
					panel.setBorder(BorderFactory.createTitledBorder(title));
					add(panel);

					for (GameType src : srcs) {
						map.put(src, dst, panel);
					}
				} catch (InstantiationException e) {
					Loggers.UI.warning("Failed to instantiate " + cls + ".");
				} catch (IllegalAccessException e) {
					Loggers.UI.warning("Failed to access " + cls + ".");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}

		add(Box.createVerticalGlue());

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	/**
	 * Only shows a panel and never hides one, so disableAll must run first; the return value tells
	 * whether the pair has a panel.
	 */
	public boolean setEnabled(GameType src, GameType dst) {
		OptionsPanel<?> panel = map.get(src, dst);
		if (panel != null) {
			panel.setVisible(true);
		}

		return panel != null ? true : false;
	}

	public void disableAll() {
		for (GameType src : map.keySet()) {
			for (GameType dst : map.get(src).keySet()) {
				map.get(src, dst).setVisible(false);
			}
		}
	}

	/**
	 * Merges the options of every sub-panel, hidden or shown; a shared panel adds its options once
	 * for each pair it is mapped to.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		for (GameType src : map.keySet()) {
			for (GameType dst : map.get(src).keySet()) {
				options.addProperties(map.get(src, dst).getOptions());
			}
		}

		return options;
	}

	@Override
	public void reset() {
		for (GameType src : map.keySet()) {
			for (GameType dst : map.get(src).keySet()) {
				map.get(src, dst).reset();
			}
		}
	}

	/**
	 * Returns null when no panel is registered for src and dst.
	 */
	public static OptionsDialog<Properties> openDialog(Window win,
			GameType src, GameType dst) {
		OptionsDialog<Properties> dialog = null;

		GameConversionOptionsPanel panel = new GameConversionOptionsPanel();
		panel.disableAll();

		if (panel.setEnabled(src, dst)) {
			dialog = new OptionsDialog<Properties>(win, panel);
		}

		return dialog;
	}

	public static Properties getOptions(Window win, GameType src, GameType dst) {
		Properties options = null;

		// With no dialog, an empty Properties is returned instead of null.
		OptionsDialog<Properties> d = openDialog(win, src, dst);
		if (d != null) {
			d.setVisible(true);
			options = d.getOptions();
		} else {
			options = new Properties();
		}

		return options;
	}
}
