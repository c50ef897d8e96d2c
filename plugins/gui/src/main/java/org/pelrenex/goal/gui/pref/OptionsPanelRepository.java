package org.pelrenex.goal.gui.pref;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.UIPlugin;

/**
 * A repository that manages all the plug-in panels contributing to the global
 * <code>Preference Dialog</code> in GOAL. Each panel can be associated with a
 * location in the tree-structured dialog in the way of registering to the
 * repository, associating along with the relative path of contained directory
 * and an optional constraint over its ordering policy among sibling components
 * in the same directory.
 * 
 * Moreover, the repository also maintains a mapping from any of the classes
 * that has the same <code>OutputOptions</code> to the panel so that it is
 * convenient to manage panels from the dependent code.
 * 
 * */
public class OptionsPanelRepository {

	/** The character used as path separator. */
	private static final char SEPARATOR = '/';
	/** The special marker for root directory. */
	private static final String ROOT_PATH = "";

	/**
	 * Keyed by the path without its "?constraint" part, so registering the same path again
	 * replaces the earlier entry. emap is keyed by options class name.
	 */
	private static Map<String, Entry> entries = new HashMap<String, Entry>();
	private static Map<String, Entry> emap = new HashMap<String, Entry>();
	
	/**
	 * Any failure while loading plug-in panels, including Errors, is only logged. The tree is then
	 * built from whatever was registered.
	 */
	private static void initialize() {
		try {
			UIPlugin.loadOptionsPanelExtensions();
		} catch (Throwable e) {
			Loggers.UI.warning(e.getLocalizedMessage());
		}
	}
	
	private static class Entry {
		private final Location loc;
		private final Class<? extends OptionsPanel<?>> cls;

		public Entry(Location l, Class<? extends OptionsPanel<?>> c) {
			loc = l;
			cls = c;
		}

		public Location getLocation() {
			return loc;
		}

		public Class<? extends OptionsPanel<?>> getOptionsPanelClass() {
			return cls;
		}
	}

	/**
	 * Parses "path?constraint". For "A/B?after=C" the path is "A/B", the constraint is "after=C",
	 * the base name is "B" and the parent path is "A". A trailing "?" yields an empty constraint,
	 * which createNode treats as a plain append.
	 */
	private static class Location {
		private String path = null;
		private String constraint = null;

		public Location(String str) {
			int index = str.indexOf('?');

			if (index != -1) {
				path = str.substring(0, index);
			} else {
				path = str;
			}

			if (index != -1 && index < str.length()) {
				constraint = str.substring(index + 1);
			}
		}

		public String getConstraint() {
			return constraint;
		}

		public String getPath() {
			return path;
		}

		public String getBaseName() {
			String name = null;
			int index = path.lastIndexOf(SEPARATOR);

			if (index != -1) {
				name = path.substring(index + 1);
			} else {
				name = path;
			}

			return name;
		}

		public String getParentPath() {
			String parent = null;
			int index = path.lastIndexOf(SEPARATOR);

			if (index != -1) {
				parent = path.substring(0, index);
			} else {
				parent = ROOT_PATH;
			}

			return parent;
		}
	}

	public static void addOptionsPanel(
			Class<? extends OptionsPanel<?>> cls, String path) {
		addOptionsPanel(cls, path, new String[0]);
	}
	
	/**
	 * Adds the specific <code>OptionsPanel</code> to the repository and
	 * associate it with a class and the relative location represented by
	 * <code>path</code>.
	 * 
	 * @param cls
	 *            the class for generating a concrete panel.
	 * @param path
	 *            the relative path of the panel in the displayed tree. Note it
	 *            can contain user-defined constraint over its ordering policy
	 *            among sibling components in the same directory.
	 * @param classes
	 *            a series of other <code>OutputOptions</code> classes that can
	 *            also share the same <code>OptionsPanel</code>.
	 */
	public static void addOptionsPanel(
			Class<? extends OptionsPanel<?>> cls, String path, String[] classes) {
		// A null or empty path is ignored silently, so nothing can be registered as the root
		// itself.
		if (path == null || path.isEmpty()) {
			return;
		}

		Location loc = new Location(path);
		Entry e = new Entry(loc, cls);
		entries.put(loc.getPath(), e);

		// Every listed class name maps to the same entry. A later registration of a name overrides
		// an earlier one.
		for (String name : classes) {
			emap.put(name, e);
		}
	}

	/**
	 * Returns the single tree node for a path, creating it and its missing ancestors on demand.
	 * Directories without a registered panel become plain name nodes.
	 */
	private static DefaultMutableTreeNode createNode(
			Map<String, DefaultMutableTreeNode> map, String path) {
		DefaultMutableTreeNode node = map.get(path);
		if (node != null) {
			return node;
		}

		Entry entry = entries.get(path);
		Location loc = entry == null ? new Location(path) : entry
				.getLocation();
		String constraint = loc.getConstraint();

		String container = loc.getParentPath();
		String name = loc.getBaseName();

		Class<? extends OptionsPanel<?>> cls = entry == null ? null : entry
				.getOptionsPanelClass();
		if (cls == null) {
			node = new DefaultMutableTreeNode(name);
		} else {
			try {
				// Requires a public no-argument constructor. If instantiation fails, the path
				// still gets a plain name node so the tree stays complete.
				OptionsPanel<?> panel = cls.getConstructor().newInstance();
				 // This overrides any name the panel's constructor set, so the tree and dialog
				 // titles show the path's base name.
				 panel.setName(name);
				node = new DefaultMutableTreeNode(panel);
			} catch (Exception | ExceptionInInitializerError | NoClassDefFoundError e) {
				String err = "";
				// Rethrowing lets the catch clauses pick a message by exception type. Exceptions
				// thrown inside the constructor arrive wrapped and land in the generic branch.
				try {
					throw e;
				} catch (IllegalAccessException ee) {
					err = "Failed to access the class "
							+ cls.getCanonicalName() + ": "
							+ CoreUtil.getExceptionMessage(ee);
				} catch (InstantiationException ee) {
					err = "Failed to instantiate the class "
							+ cls.getCanonicalName() + ": "
							+ CoreUtil.getExceptionMessage(ee);
				} catch (ExceptionInInitializerError | NoClassDefFoundError ee) {
					err = "Failed to initialize the class "
							+ cls.getCanonicalName() + ": "
							+ CoreUtil.getExceptionMessage(ee);
				} catch (Exception ee) {
					err = "Failed to instantiate the class: "
							+ cls.getCanonicalName() + ": "
							+ CoreUtil.getExceptionMessage(ee);
				}
				Loggers.UI.fine(err);
				System.err.println(err);

				node = new DefaultMutableTreeNode(name);
			}
		}
		// The node is recorded before the parent and sibling recursion. A constraint chain that
		// leads back to this path therefore finds the node instead of recursing without end.
		map.put(path, node);
		
		// The root is pre-registered under "", which ends the recursion for top-level paths.
		DefaultMutableTreeNode parent = createNode(map, container);

		// Entries without a constraint are appended in HashMap key order, not registration order.
		// Several "first" entries end up in reverse of their processing order.
		if (constraint != null) {
			// The sibling name is relative to the same directory; 6 and 7 are the lengths of
			// "after=" and "before=". The sibling is built here if it does not exist yet.
			if (constraint.startsWith("after=") && constraint.length() > 6) {
				DefaultMutableTreeNode sibling = createNode(map, path.substring(0,
						path.lastIndexOf(SEPARATOR) + 1) + constraint.substring(6));
				parent.insert(node, parent.getIndex(sibling) + 1);
			} else if (constraint.startsWith("before=")
					&& constraint.length() > 7) {
				DefaultMutableTreeNode sibling = createNode(map, path.substring(0,
						path.lastIndexOf(SEPARATOR) + 1) + constraint.substring(7));
				parent.insert(node, parent.getIndex(sibling));
			} else if (constraint.equalsIgnoreCase("first")) {
				parent.insert(node, 0);
			} else {
				parent.add(node);
			}
		} else {
			parent.add(node);
		}

		return node;
	}

	/**
	 * Each call reloads plug-ins and builds a fresh tree with new panel instances.
	 */
	public static DefaultMutableTreeNode getOptionsPanelsAsTree() {
		initialize();
		
		Map<String, DefaultMutableTreeNode> map = new HashMap<String, DefaultMutableTreeNode>();

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		map.put(ROOT_PATH, root);

		for (String path : entries.keySet()) {
			createNode(map, path);
		}

		return root;
	}

	/**
	 * Returns a new panel for an options class name, named by its path's base name. It returns
	 * null if the name is unknown or the panel cannot be created.
	 */
	public static OptionsPanel<?> getOptionsPanels(String cls) {
		OptionsPanel<?> panel = null;
		Entry e = emap.get(cls);
		if (e != null) {
			try {
				panel = e.getOptionsPanelClass().getConstructor().newInstance();
				panel.setName(e.getLocation().getBaseName());
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			}
		}
		return panel;
	}
}
