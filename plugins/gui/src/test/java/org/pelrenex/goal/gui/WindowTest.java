/*
 * Drives the editor window end to end from a test thread. Each job runs off the event thread and
 * hands every Swing call to it through invokeAndWait, polling with waitFor until a window, button
 * or editor shows up. The boot test builds a temporary JPF plug-in repository from the core and
 * GUI manifests and starts the program in a new class loader that holds the class path minus the
 * plug-ins' own classes. It then runs Job inside the GUI plug-in's loader, so the test sees the
 * same classes as the program. Start does the boot and teardown; find, tool and menu locate
 * components by type, tooltip or menu text.
 */
package org.pelrenex.goal.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.java.plugin.Plugin;
import org.java.plugin.PluginManager;
import org.java.plugin.boot.Application;
import org.java.plugin.boot.Boot;
import org.java.plugin.boot.BootErrorHandlerConsole;
import org.java.plugin.util.ExtendedProperties;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.CorePlugin;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.action.Gui;
import org.pelrenex.goal.gui.action.UndoAction;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/**
 * The window as the program starts it without arguments (JPF boot with the core and GUI
 * manifests), under a display (xvfb-run): a new NBW is made from the welcome dialog, states and a
 * transition are drawn and a state made accepting with the editor's tools, and these edits are
 * undone and redone from the Edit menu. As in the program, the boot class path holds no plug-in
 * classes. (Saving, opening and the preferences dialog: action/FileActionsTest, HelpActionsTest.)
 */
class WindowTest {

	/** Runs off the event thread, in the GUI plug-in's class loader. */
	public static class Job implements Runnable {
		@Override
		public void run() {
			try {
				// The window and the welcome dialog appear some time after boot, so both are
				// polled for; find with null searches every window.
				Window win = waitFor(() -> (Window) find(null, c -> c instanceof Window));
				// String.valueOf turns a button with no text into "null", so startsWith never
				// throws on it.
				click(waitFor(() -> (AbstractButton) find(StartupDialog.class, c -> c instanceof AbstractButton
						&& String.valueOf(((AbstractButton) c).getText()).startsWith("B\u00fcchi Word Automaton"))));
				// The lambda yields null until the new automaton's editor is active, which keeps
				// waitFor polling.
				AutomatonEditor<?> editor = waitFor(() -> win.getActiveEditor() instanceof AutomatonEditor
						? (AutomatonEditor<?>) win.getActiveEditor() : null);
				FSA aut = (FSA) editor.getObject();
				AutomatonCanvas<?> canvas = editor.getAutomatonCanvas();

				click(tool(win, "Create an FSA state"));
				edt(() -> press(canvas, 250, 100));
				edt(() -> press(canvas, 400, 200));
				// Two presses make two states, and the expected count is 3, so the new automaton
				// starts with one state; indices 1 and 2 are then taken as the two states just
				// drawn.
				assertEquals(3, aut.getStateSize());
				State s1 = aut.getStates()[1], s2 = aut.getStates()[2];

				click(tool(win, "Create a transition"));
				// Press, release, finding the label field and Enter all run in one event-thread
				// task, so the field is found before anything else can change the canvas.
				edt(() -> {
					press(canvas, 250, 100);
					// The release carries no modifiers because the button is no longer down; it
					// ends the drag at the second state.
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 400, 200, 1, false, MouseEvent.BUTTON1));
					JTextField field = (JTextField) find(canvas, c -> c instanceof JTextField);
					field.setText("p");
					// Enter goes straight to the field's key listeners instead of through the
					// event queue, so the label is committed before this task returns.
					for (KeyListener l : field.getKeyListeners()) {
						l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
					}
				});
				assertEquals(1, aut.getTransitionsFromStateToState(s1, s2).length);

				click(tool(win, "Toggle the selection of a state"));
				edt(() -> press(canvas, 400, 200));
				assertTrue(((BuchiAcc) aut.getAcc()).contains(s2));

				// Undo reverts the edits in reverse order: the accepting mark first, then the
				// transition; the states stay.
				click(menu(win, "Edit", "Undo"));
				click(menu(win, "Edit", "Undo"));
				assertFalse(((BuchiAcc) aut.getAcc()).contains(s2));
				assertEquals(0, aut.getTransitionSize());
				// Redo reapplies them in their original order, so both the transition and the
				// accepting mark return.
				click(menu(win, "Edit", "Redo"));
				click(menu(win, "Edit", "Redo"));
				assertTrue(((BuchiAcc) aut.getAcc()).contains(s2));
				assertEquals(1, aut.getTransitionSize());

			} catch (RuntimeException | Error e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private static void edt(Runnable r) throws Exception {
			// Blocks until r has run on the event thread; calling this from the event thread
			// itself would throw, which is why every job runs off it.
			SwingUtilities.invokeAndWait(r);
		}

		private static void click(AbstractButton b) throws Exception {
			edt(() -> b.doClick());
		}

		private static void press(Component c, int x, int y) {
			// BUTTON1_DOWN_MASK as the only extended modifier makes a plain left press, the only
			// kind the tools act on; x and y are canvas view coordinates.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		}

		private static AbstractButton tool(Window win, String tip) throws Exception {
			// Tooltips match by substring, so only part of the text is needed.
			return waitFor(() -> (AbstractButton) find(win, c -> c instanceof AbstractButton
					&& String.valueOf(((AbstractButton) c).getToolTipText()).contains(tip)));
		}

		/**
		 * Searches only the direct items of the named menu and fails at once rather than waiting,
		 * so the menu bar must already be built.
		 */
		private static AbstractButton menu(Window win, String menu, String item) {
			for (int i = 0; i < win.getJMenuBar().getMenuCount(); i++) {
				JMenu m = win.getJMenuBar().getMenu(i);
				if (m != null && menu.equals(m.getText())) {
					for (Component c : m.getMenuComponents()) {
						if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
							return (AbstractButton) c;
						}
					}
				}
			}
			throw new AssertionError("no menu item " + menu + " > " + item);
		}

		/** The first showing component that matches, in c or (c null) in any window, or in windows of the given class. */
		private static Component find(Object in, Predicate<Component> p) {
			// remove(0) makes the list a queue, so the search is breadth-first and returns the
			// shallowest match.
			List<Component> todo = new ArrayList<Component>();
			if (in instanceof Component) {
				todo.add((Component) in);
			} else {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (in == null || ((Class<?>) in).isInstance(w)) {
						todo.add(w);
					}
				}
			}
			while (!todo.isEmpty()) {
				Component c = todo.remove(0);
				// A component that is not showing is skipped together with its whole subtree,
				// since none of its children can be showing either.
				if (!c.isShowing()) {
					continue;
				}
				if (p.test(c)) {
					return c;
				}
				if (c instanceof Container) {
					for (Component k : ((Container) c).getComponents()) {
						todo.add(k);
					}
				}
			}
			return null;
		}

		private static <T> T waitFor(Callable<T> c) throws Exception {
			// At most 200 tries 100 ms apart, so about 20 seconds before the test fails.
			for (int i = 0; i < 200; i++) {
				// A one-element array carries the result out of the lambda, which cannot assign a
				// local variable.
				Object[] r = new Object[1];
				edt(() -> {
					try {
						r[0] = c.call();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				if (r[0] != null) {
					@SuppressWarnings("unchecked")
					T t = (T) r[0];
					return t;
				}
				Thread.sleep(100);
			}
			throw new AssertionError("timed out");
		}
	}

	/**
	 * A rubber band dragged over both states of an NBW selects both; in an automaton with labels
	 * on states a transition is drawn without a label and undone.
	 */
	public static class ToolsJob implements Runnable {
		@Override
		public void run() {
			try {
				Window win = Gui.window();
				FSA nbw = Gui.nbw();
				Gui.edt(() -> win.addEditable(nbw));
				// Adding the automaton makes its tab active, so the active editor is the one for
				// nbw.
				AutomatonCanvas<?> canvas = ((AutomatonEditor<?>) Gui.edt(win::getActiveEditor)).getAutomatonCanvas();
				Job.click(Job.tool(win, "Select a state"));
				Job.edt(() -> {
					// Points are given in automaton coordinates and converted to view coordinates,
					// since events are dispatched in view space.
					Point a = view(canvas, 20, 20), b = view(canvas, 300, 200);
					Job.press(canvas, a.x, a.y);
					// Three drag steps at thirds of the way; integer division means only the last
					// step, i = 3, lands exactly on b.
					for (int i = 1; i <= 3; i++) {
						canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
								a.x + (b.x - a.x) * i / 3, a.y + (b.y - a.y) * i / 3, 1, false, MouseEvent.BUTTON1));
					}
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, b.x, b.y, 1, false, MouseEvent.BUTTON1));
				});
				for (State s : nbw.getStates()) {
					assertTrue(canvas.getAutomatonDrawer().isSelected(s));
				}

				// With labels on states, a transition needs no label, so the press and release
				// alone create it and no text field appears.
				FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
				State s1 = aut.createState(new Point(100, 100)), s2 = aut.createState(new Point(250, 100));
				Gui.edt(() -> win.addEditable(aut));
				AutomatonCanvas<?> c2 = ((AutomatonEditor<?>) Gui.edt(win::getActiveEditor)).getAutomatonCanvas();
				Job.click(Job.tool(win, "Create a transition"));
				Job.edt(() -> {
					Point a = view(c2, 100, 100), b = view(c2, 250, 100);
					Job.press(c2, a.x, a.y);
					c2.dispatchEvent(new MouseEvent(c2, MouseEvent.MOUSE_RELEASED, 0, 0, b.x, b.y, 1, false, MouseEvent.BUTTON1));
				});
				assertEquals(1, aut.getTransitionsFromStateToState(s1, s2).length);
				// The condition given with UndoAction is that the automaton has no transition
				// again.
				Gui.act(win, UndoAction.class, () -> aut.getTransitionSize() == 0);
				Gui.edt(() -> { win.dispose(); return null; });
			} catch (RuntimeException | Error e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private static Point view(AutomatonCanvas<?> canvas, int x, int y) {
			Point p = new Point();
			// Writes the automaton point, mapped by the drawer's transform, into p.
			canvas.getAutomatonDrawer().getTransform().transform(new Point(x, y), p);
			return p;
		}
	}

	@Test
	void rubberBandSelectsAndLabelFreeTransitionIsUndone() throws Throwable {
		// Without a display the test is skipped, not failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(ToolsJob.class);
	}

	/** Boots the program in the boot class path's loader and runs the Job in the GUI plug-in's. */
	public static class Start implements Callable<Void> {
		private final String repo, data;

		public Start(String repo, String data) {
			this.repo = repo;
			this.data = data;
		}

		@Override
		public Void call() throws Exception {
			ExtendedProperties config = new ExtendedProperties();
			config.setProperty("org.java.plugin.boot.applicationPlugin", CorePlugin.PLUGIN_ID);
			config.setProperty("org.java.plugin.boot.pluginsRepositories", repo);
			config.setProperty("org.pelrenex.goal.core.dataFolder", data);
			// The Job's class sits in both the boot path and the GUI plug-in: take the plug-in's.
			config.setProperty("org.java.plugin.standard.StandardPluginLifecycleHandler.probeParentLoaderLast", "true");
			// The core plug-in is started as the application, with no program arguments.
			Application app = Boot.boot(config, false, Boot.BOOT_MODE_START, new BootErrorHandlerConsole(), new String[0]);
			try {
				PluginManager manager = ((Plugin) app).getManager();
				// Loading Job by name through the GUI plug-in's loader makes it use the plug-in's
				// classes; run blocks until the whole scenario has passed or thrown.
				ClassLoader gui = manager.getPluginClassLoader(manager.getRegistry().getPluginDescriptor(UIPlugin.PLUGIN_ID));
				((Runnable) gui.loadClass("org.pelrenex.goal.gui.WindowTest$Job").getConstructor().newInstance()).run();
			} finally {
				// Runs even when the job fails: all windows are closed on the event thread before
				// the application is stopped, so no window outlives the test.
				SwingUtilities.invokeAndWait(() -> {
					for (java.awt.Window w : java.awt.Window.getWindows()) {
						w.dispose();
					}
				});
				Boot.stopApplication(app);
			}
			return null;
		}
	}

	private static Path location(Class<?> cls) throws Exception {
		// The folder or jar from which the class was loaded.
		return Path.of(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/**
	 * The plug-in's manifest with its code taken from where the build put it; JPF finds no classes
	 * of an imported plug-in in a jar (Maven's package phase), so then from the manifest's folder.
	 */
	private static void manifest(File repo, File xml, String id, Path code, String more) throws Exception {
		// A jar is no use to JPF, so the compiled classes folder beside the manifest is used
		// instead.
		if (!Files.isDirectory(code)) {
			code = xml.getParentFile().toPath().resolve("target/classes");
		}
		File dir = new File(repo, id);
		dir.mkdirs();
		// The manifest's relative classes path is replaced by an absolute URI, and the extra
		// runtime entries go just before its closing runtime tag.
		String s = Files.readString(xml.toPath()).replace("path=\"target/classes/\"", "path=\"" + code.toUri() + "\"");
		Files.writeString(new File(dir, "plugin.xml").toPath(), s.replace("</runtime>", more + "</runtime>"));
	}

	@Test
	void automatonIsDrawnWithTheToolsUndoneAndRedone() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		// Run from plugins/gui (or its target folder, as surefire does).
		File gui = new File("plugin.xml").isFile() ? new File("plugin.xml") : new File("../plugin.xml");
		// The core manifest is taken from the sibling core folder next to the GUI plug-in's
		// folder.
		File core = new File(gui.getCanonicalFile().getParentFile().getParentFile(), "core/plugin.xml");
		Path tmp = Files.createTempDirectory("window");
		File repo = tmp.resolve("plugins").toFile();
		Path tests = location(WindowTest.class);
		manifest(repo, core, CorePlugin.PLUGIN_ID, location(CorePlugin.class), "");
		// The GUI plug-in also gets the test classes as an exported library, which is how its
		// loader can find Job.
		manifest(repo, gui, UIPlugin.PLUGIN_ID, location(UIPlugin.class), "<library id=\"test\" path=\""
				+ tests.toUri() + "\" type=\"code\"><export prefix=\"*\"/></library>");

		// The boot class path: the test's class path without the plug-ins' own classes.
		List<URL> boot = new ArrayList<URL>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
			boot.add(Path.of(p).toUri().toURL());
		}
		// The test loader's own URLs are added too when it is a URLClassLoader, since they may
		// hold entries the class path property lacks.
		if (WindowTest.class.getClassLoader() instanceof URLClassLoader) {
			for (URL u : ((URLClassLoader) WindowTest.class.getClassLoader()).getURLs()) {
				boot.add(u);
			}
		}
		// Entries that match a plug-in's class location are dropped, so those classes load only
		// through JPF; entries that cannot be turned into a path are kept.
		boot.removeIf(u -> {
			try {
				Path p = Path.of(u.toURI());
				return p.equals(location(CorePlugin.class)) || p.equals(location(UIPlugin.class));
			} catch (Exception e) {
				return false;
			}
		});
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		// The platform loader as parent hides the test loader's copies of every class; the new
		// loader is closed when the boot returns.
		try (URLClassLoader loader = new URLClassLoader(boot.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			// The context loader points at the boot loader while the program runs, and the
			// previous one is restored afterwards.
			Thread.currentThread().setContextClassLoader(loader);
			((Callable<?>) loader.loadClass(Start.class.getName()).getConstructor(String.class, String.class)
					.newInstance(repo.getPath(), tmp.resolve("data").toString())).call();
		} finally {
			Thread.currentThread().setContextClassLoader(context);
		}
	}

}
