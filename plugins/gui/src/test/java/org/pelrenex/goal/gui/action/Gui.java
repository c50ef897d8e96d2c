package org.pelrenex.goal.gui.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.java.plugin.ObjectFactory;
import org.java.plugin.PluginManager;
import org.java.plugin.boot.ApplicationPlugin;
import org.java.plugin.standard.StandardPluginLocation;
import org.java.plugin.util.ExtendedProperties;
import org.pelrenex.goal.core.CorePlugin;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

/**
 * Runs a job in the GUI plug-in as the program does: the core and GUI plug-ins start in JPF from
 * their own manifests (plugins/core/plugin.xml and plugins/gui/plugin.xml, or the files named by
 * the system properties goal.coreManifest and goal.guiManifest), with this test's classes as one
 * more library of the GUI plug-in, and the core loads its extensions as the boot starts it. Inside the job, {@link #act} triggers a window action as a menu
 * click does and answers the dialogs it opens: each text answer goes to the next dialog with a
 * file chooser or a text field, the dialog's default button is pressed, and its labels are kept.
 */
public final class Gui {

	private static final Deque<String> answers = new ArrayDeque<String>();
	private static final List<String> messages = new ArrayList<String>();

	private Gui() {
	}

	public static void run(Class<? extends Runnable> job) throws Throwable {
		Path repo = Files.createTempDirectory("plugins");
		File core = manifest(repo, "core", System.getProperty("goal.coreManifest", "../core/plugin.xml"),
				CorePlugin.class, "");
		File gui = manifest(repo, "gui", System.getProperty("goal.guiManifest", "plugin.xml"), UIPlugin.class,
				"<library id=\"test\" path=\"" + location(Gui.class) + "\" type=\"code\"><export prefix=\"*\"/></library>");
		ExtendedProperties config = new ExtendedProperties();
		config.setProperty("org.java.plugin.standard.StandardPluginLifecycleHandler.probeParentLoaderLast", "true");
		PluginManager manager = ObjectFactory.newInstance(config).createManager();
		try {
			manager.publishPlugins(new PluginManager.PluginLocation[] {
					StandardPluginLocation.create(core), StandardPluginLocation.create(gui) });
			// The core loads its extensions (codecs, layouts, constructions, ...) as the boot starts it.
			Method init = ApplicationPlugin.class.getDeclaredMethod("initApplication", ExtendedProperties.class, String[].class);
			init.setAccessible(true);
			ExtendedProperties data = new ExtendedProperties();
			data.setProperty("dataFolder", repo.resolve("data").toString());
			init.invoke(manager.getPlugin("org.pelrenex.goal.core"), data, new String[0]);
			manager.activatePlugin(UIPlugin.PLUGIN_ID);
			ClassLoader loader = manager.getPluginClassLoader(manager.getRegistry().getPluginDescriptor(UIPlugin.PLUGIN_ID));
			((Runnable) loader.loadClass(job.getName()).getDeclaredConstructor().newInstance()).run();
		} finally {
			manager.shutdown();
		}
	}

	private static String location(Class<?> cls) {
		String url = cls.getProtectionDomain().getCodeSource().getLocation().toString();
		// JPF finds no classes of a plug-in in a jar (Maven's package phase): take the build's classes folder
		return url.endsWith(".jar") ? url.substring(0, url.lastIndexOf('/') + 1) + "classes/" : url;
	}

	/** Copies a manifest, pointing its code library at the classes the test runs on. */
	private static File manifest(Path repo, String name, String path, Class<?> cls, String library) throws Exception {
		String xml = Files.readString(Path.of(path)).replace("path=\"target/classes/\"", "path=\"" + location(cls) + "\"")
				.replace("</runtime>", library + "</runtime>");
		File dir = repo.resolve(name).toFile();
		dir.mkdirs();
		Files.writeString(new File(dir, "plugin.xml").toPath(), xml);
		return dir;
	}

	public static <T> T edt(Callable<T> job) {
		Object[] ret = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					ret[0] = job.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e.getCause() == null ? e : e.getCause());
		}
		@SuppressWarnings("unchecked")
		T t = (T) ret[0];
		return t;
	}

	public static Window window() {
		return edt(() -> {
			Window win = new Window();
			win.setVisible(true);
			return win;
		});
	}

	/** Queues the answer (a file or a text) for the next dialog that asks for one. */
	public static void answer(String text) {
		answers.add(text);
	}

	/**
	 * Performs the action of the given class on the window's active tab and waits until done()
	 * holds, answering dialogs meanwhile. Returns the labels of the dialogs it closed; an error
	 * dialog fails the test.
	 */
	public static List<String> act(Window win, Class<? extends Action> cls, BooleanSupplier done) {
		return act(win, edt(() -> cls.getConstructor(Window.class).newInstance(win)), done);
	}

	/** As {@link #act(Window, Class, BooleanSupplier)}, for an action the window holds. */
	public static List<String> act(Window win, Action action, BooleanSupplier done) {
		messages.clear();
		edt(() -> {
			if (action instanceof WindowAction) {
				((WindowAction<?>) action).tabSwitched(win.getActiveTab());
			}
			return null;
		});
		String name = String.valueOf(action.getValue(Action.NAME));
		if (!action.isEnabled()) {
			throw new AssertionError(name + " is disabled");
		}
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(win, ActionEvent.ACTION_PERFORMED, "")));
		long end = System.currentTimeMillis() + 60000;
		while (!edt(() -> done.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(name + " did not finish; dialogs: " + messages);
			}
			edt(Gui::closeDialogs);
			sleep();
		}
		sleep();
		edt(Gui::closeDialogs);
		return new ArrayList<String>(messages);
	}

	/** Whether a dialog closed by the running {@link #act} showed the text. */
	public static boolean said(String text) {
		return messages.stream().anyMatch(m -> m.contains(text));
	}

	private static void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static Void closeDialogs() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing() || w instanceof ProgressDialog) {
				continue;
			}
			JDialog d = (JDialog) w;
			StringBuilder text = new StringBuilder(d.getTitle() == null ? "" : d.getTitle());
			List<Component> all = new ArrayList<Component>();
			collect(d.getContentPane(), all);
			JFileChooser chooser = null;
			JTextComponent field = null;
			for (Component c : all) {
				if (c instanceof JLabel && ((JLabel) c).getText() != null) {
					text.append('\n').append(((JLabel) c).getText());
				} else if (c instanceof JFileChooser) {
					chooser = (JFileChooser) c;
				} else if (c instanceof JTextComponent && field == null && ((JTextComponent) c).isEditable()) {
					field = (JTextComponent) c;
				}
				if (c instanceof JTextComponent && !((JTextComponent) c).isEditable()) {
					text.append('\n').append(((JTextComponent) c).getText());
				}
			}
			messages.add(text.toString());
			if (d.getTitle() != null && d.getTitle().startsWith("Error")) {
				d.dispose();
				throw new AssertionError(text.toString());
			}
			if (chooser != null && !answers.isEmpty()) {
				File f = new File(answers.poll());
				chooser.setSelectedFile(f);
				if (chooser.isMultiSelectionEnabled()) {
					chooser.setSelectedFiles(new File[] { f });
				}
				chooser.approveSelection();
				continue;
			}
			if (field != null && !answers.isEmpty()) {
				field.setText(answers.poll());
			}
			AbstractButton ok = d.getRootPane().getDefaultButton();
			for (Component c : all) {
				if (ok == null && c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
					ok = (AbstractButton) c;
				}
			}
			// Clicked later: a dialog the click opens must not block this watcher.
			AbstractButton button = ok;
			SwingUtilities.invokeLater(() -> {
				if (button != null) {
					button.doClick(0);
				} else {
					d.dispose();
				}
			});
		}
		return null;
	}

	private static void collect(Container c, List<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				collect((Container) child, all);
			}
		}
	}

	/** The item of the window's menu bar reached through the given menu texts, the item's last. */
	public static JMenuItem item(Window win, String... path) {
		return edt(() -> {
			MenuElement menu = win.getJMenuBar();
			for (String text : path) {
				MenuElement next = null;
				for (MenuElement e : menu.getSubElements()) {
					for (MenuElement m : e instanceof JPopupMenu ? e.getSubElements() : new MenuElement[] { e }) {
						if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) {
							next = m;
						}
					}
				}
				if (next == null) {
					throw new AssertionError("no menu item " + text + " on the way to " + String.join(" > ", path));
				}
				menu = next;
			}
			return (JMenuItem) menu;
		});
	}

	/** An NBW over {a, b} accepting the words with infinitely many a's (two states, q1 accepting). */
	public static FSA nbw() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State q0 = aut.createState(new Point(100, 100)), q1 = aut.createState(new Point(250, 100));
		aut.addInitialState(q0);
		aut.createTransition(q0, q0, "b");
		aut.createTransition(q0, q1, "a");
		aut.createTransition(q1, q1, "a");
		aut.createTransition(q1, q0, "b");
		BuchiAcc acc = new BuchiAcc();
		acc.add(q1);
		aut.setAcc(acc);
		return aut;
	}

	/** The object of the window's active tab. */
	public static Object active(Window win) {
		return edt(win::getActiveObject);
	}

	/** The path of a new temporary file with the given suffix, for answers to file choosers. */
	public static String temp(String suffix) throws Exception {
		File f = File.createTempFile("goal", suffix);
		f.delete();
		f.deleteOnExit();
		return f.getPath();
	}
}
