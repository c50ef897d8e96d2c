package org.pelrenex.goal.gui.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.Gui;

/**
 * The menu bar built from the Menu extensions of the manifest: every declared action whose class
 * loads is one named item of the menu its container names, every declared submenu is in its
 * container, and
 * the menus that build their own items (Help, Layout) hold them; Find Elementary Cycles is once in
 * the Analysis menu.
 */
class MenuBarTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			Map<String, List<String>> found = new HashMap<String, List<String>>();
			Gui.edt(() -> {
				for (MenuElement e : win.getJMenuBar().getSubElements()) {
					collect(e, "", found);
				}
				return null;
			});
			PluginManager manager = PluginManager.lookup(UIPlugin.class);
			Map<String, String> names = new HashMap<String, String>();
			List<Extension> exts = new ArrayList<Extension>(manager.getRegistry()
					.getExtensionPoint(UIPlugin.PLUGIN_ID, "Menu").getConnectedExtensions());
			for (Extension ext : exts) {
				Extension.Parameter name = ext.getParameter("name");
				names.put(ext.getParameter("class").valueAsString(), name == null ? null : name.valueAsString());
			}
			int actions = 0;
			for (Extension ext : exts) {
				String cls = ext.getParameter("class").valueAsString();
				String parent = names.get(ext.getParameter("container").valueAsString());
				boolean action;
				try {
					action = Action.class.isAssignableFrom(getClass().getClassLoader().loadClass(cls));
				} catch (ClassNotFoundException e) {
					// a submenu: found by its name in the menu its container names
					List<String> where = found.get(names.get(cls));
					assertTrue(where != null && where.contains(parent == null ? "" : parent), cls + " in " + where);
					continue;
				}
				if (action) {
					List<String> where = found.get(cls);
					assertTrue(where != null && where.size() == 1, cls + " in " + where);
					if (parent != null) {
						assertEquals(parent, where.get(0), cls);
					}
					actions++;
				}
			}
			assertTrue(actions > 300, "" + actions);
			assertEquals(List.of("Help"), found.get("org.pelrenex.goal.gui.action.AboutAction"));
			assertEquals(List.of("Layout"), found.get("org.pelrenex.goal.gui.action.LayoutAction"));
			JMenu analysis = (JMenu) Gui.item(win, "Automaton", "Analysis");
			assertEquals(1L, (long) Gui.edt(() -> Arrays.stream(analysis.getMenuComponents()).filter(c -> c instanceof JMenuItem
					&& "Find Elementary Cycles".equals(((JMenuItem) c).getText())).count()));
			Gui.edt(() -> { win.dispose(); return null; });
		}

		/** Maps each item's action class (a menu's text) to the texts of the menus holding it. */
		private static void collect(MenuElement e, String parent, Map<String, List<String>> found) {
			if (e instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) e;
				Action a = item.getAction();
				String key = e instanceof JMenu ? item.getText() : a == null ? item.getText() : a.getClass().getName();
				assertTrue(item.getText() != null && !item.getText().isEmpty(), item.getClass().getName() + " in " + parent + " has no name");
				if (!found.containsKey(key) || !(a != null && a.getClass().getName().endsWith("LayoutAction"))) {
					found.computeIfAbsent(key, k -> new ArrayList<String>()).add(parent);
				}
				parent = item.getText();
			}
			for (MenuElement child : e.getSubElements()) {
				collect(child, parent, found);
			}
		}
	}

	/** With an automaton open and a second window, Move Tab To lists that window when opened. */
	public static class MoveJob implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window(), other = Gui.window();
			Gui.edt(() -> win.addEditable(Gui.nbw()));
			List<String> items = Gui.edt(() -> {
				MoveToMenu menu = new MoveToMenu(win);
				menu.setSelected(true);
				List<String> texts = new ArrayList<String>();
				for (int i = 0; i < menu.getItemCount(); i++) {
					texts.add(menu.getItem(i).getText());
				}
				return texts;
			});
			assertTrue(items.contains("Window #" + other.getWindowID()), "" + items);
			Gui.edt(() -> { win.dispose(); other.dispose(); return null; });
		}
	}

	@Test
	void holdsEveryDeclaredItemOnce() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

	@Test
	void listsTheOtherWindowsToMoveTo() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(MoveJob.class);
	}

}
