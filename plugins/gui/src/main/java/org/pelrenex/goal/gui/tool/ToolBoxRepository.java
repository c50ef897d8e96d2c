/*
 * Keeps a static prioritized set of ToolBox classes and builds new toolbox instances for a window.
 * getToolBoxes first loads toolbox extensions through UIPlugin. It then instantiates every
 * registered class through its public constructor that takes a Window. Classes that cannot be
 * instantiated are reported and left out of the result.
 */
package org.pelrenex.goal.gui.tool;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.util.PrioritySet;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

public class ToolBoxRepository {

	/**
	 * The set is shared by every window and is read in its own iteration order.
	 */
	private static PrioritySet<Class<ToolBox>> boxes = new PrioritySet<Class<ToolBox>>();

	private static void initialize() {
		try {
			// Any failure while loading extensions is only logged as a warning, so toolbox
			// creation still goes ahead.
			UIPlugin.loadToolBoxExtensions();
		} catch (Throwable e) {
			/**
			 * Do not crash.
			 */
			Loggers.UI.warning(e.getLocalizedMessage());
		}
	}

	public static void addToolBox(int priority, Class<ToolBox> box) {
		boxes.add(priority, box);
	}

	public static Collection<ToolBox> getToolBoxes(Window win) {
		// Extensions are loaded again on every call, before the registered classes are read.
		initialize();

		ArrayList<ToolBox> al = new ArrayList<ToolBox>();
		for (Class<ToolBox> cls : boxes) {
			try {
				Constructor<ToolBox> constructor = cls
						.getConstructor(Window.class);
				// When a constructor is missing or fails, that class is skipped, so the returned
				// list may be shorter than the set, or empty.
				ToolBox box = constructor.newInstance(win);
				al.add(box);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Logger.getLogger("Plugin").warning(
						"The constructor of " + cls.toString()
								+ " has incorrect parameters.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
		return al;
	}
}
