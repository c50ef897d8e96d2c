/*
 * Boots the application inside the plugin framework: initApplication resolves and creates the data
 * folder, reads the logging settings, fixes the default locale and then walks one extension point
 * after another, loading each declared class through the declaring plugin's class loader and
 * registering the class or an instance of it in the matching repository. startApplication then
 * picks a single handler, a UI handler when there are no arguments and a console handler
 * otherwise. doStart stores the plugin manager and descriptor in static fields, which the static
 * getResource depends on. A failure inside one extension is printed or logged and that extension
 * is skipped, so the remaining extensions still load.
 */
package org.pelrenex.goal.core;

import com.apple.eio.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.logging.LogManager;

import javax.swing.SwingUtilities;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.boot.Application;
import org.java.plugin.boot.ApplicationPlugin;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;
import org.java.plugin.registry.PluginDescriptor;
import org.java.plugin.util.ExtendedProperties;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.game.GameConversion;
import org.pelrenex.goal.core.aut.game.GameConversionRepository;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.aut.game.GameSolverRepository;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.aut.opt.Simulation;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.core.draw.DrawerRepository;
import org.pelrenex.goal.core.draw.EditableDrawer;
import org.pelrenex.goal.core.draw.IdleDrawer;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.core.layout.CostFunction;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.FormulaRewriterRepository;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.core.util.PluginUtil;
import org.pelrenex.goal.core.util.PrioritySet;

public class CorePlugin extends ApplicationPlugin implements Application {

	/**
	 * getPlugin uses this ID to fetch this plugin's instance from the plugin manager.
	 */
	public static final String PLUGIN_ID = "org.pelrenex.goal.core";

	/**
	 * Evaluated once when the class loads; if the system property is unset, "." is used, which
	 * puts the default doc folder at "./doc".
	 */
	public static final String APPLICATION_ROOT = System.getProperty("applicationRoot") == null ? "." : System.getProperty("applicationRoot");

	/**
	 * Set by initApplication and read by startApplication, whose length check needs it to be
	 * non-null, so initApplication has to run first.
	 */
	private String[] arguments = null;

	/**
	 * Canonical root for all plugin data, set in initApplication; getDataFolder(descr) creates
	 * per-plugin subfolders under it.
	 */
	private File data_folder = null;
	/**
	 * Fallback that getDocFolder returns when the macOS lookup is skipped or finds nothing.
	 */
	private static File doc_folder = new File(APPLICATION_ROOT + File.separator + "doc");

	/**
	 * Static so that the static getResource can reach the plugin class loader without an instance;
	 * both are null until doStart runs.
	 */
	private static PluginManager manager = null;
	private static PluginDescriptor descriptor = null;

	/**
	 * Resolves the path through this plugin's class loader; calling it before doStart fails
	 * because manager is still null.
	 */
	public static URL getResource(String path) {
		return manager.getPluginClassLoader(descriptor).getResource(path);
	}

	@Override
	protected Application initApplication(ExtendedProperties config, String[] args) throws Exception {
		this.arguments = args;

		// The config key dataFolder wins; without it the path "./data" is used, relative to the
		// working directory, and the next line makes it canonical so the log and the subfolder
		// paths are absolute.
		this.data_folder = new File(config.getProperty("dataFolder", "." + File.separator + "data"));
		this.data_folder = this.data_folder.getCanonicalFile();

		log.debug("data folder - " + data_folder);
		// Creates the whole folder chain if missing; if the path is neither a directory nor
		// creatable, initialisation stops here with FileNotFoundException, because every plugin's
		// data folder lives below it.
		if (!this.data_folder.isDirectory() && !this.data_folder.mkdirs()) { throw new FileNotFoundException("Data folder " + data_folder + " not found."); }

		this.readLoggingConfiguration();

		// Sets the JVM-wide default locale before preferences and extensions load, so their
		// locale-dependent formatting uses English conventions whatever the system locale is.
		Locale.setDefault(Locale.ENGLISH);

		Preference.load();
		// Each loader handles one extension point, and registrations happen in this order of
		// calls.
		loadCodecs();
		loadDrawers();
		loadIdleDrawers();
		loadLayoutAlgorithms();
		loadCostFunctions();
		loadFormulaRewriters();
		loadComplementConstructions();
		loadSimulations();
		loadSimulations2();
		loadGameSolvers();
		loadGameConversions();

		return this;
	}

	private void readLoggingConfiguration() {
		// Relative to the working directory, not to the data folder or APPLICATION_ROOT; if the
		// file is absent, the current logging configuration stays as it is.
		File file = new File("logging.properties");
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// readConfiguration replaces the LogManager's whole configuration with the file's
				// settings.
				LogManager.getLogManager().readConfiguration(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream even when reading the configuration
				// failed.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void startApplication() throws Exception {
		try {
			// An empty argument array selects the UI; with any argument the console handler is
			// used and receives the full array.
			if (this.arguments.length == 0) {
				// The handler is looked up here, so a missing one is reported by the catch below.
				final UIHandler handler = this.getUIHandler();
				// The UI handler is started on the Swing event dispatch thread, so this method
				// returns before the UI is running.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						handler.start();
					}
				});
			} else {
				this.getConsoleHandler().start(this.arguments);
			}
		} catch (NoSuchElementException e) {
			System.err.println("There is no handler available.");
		}
	}

	@Override
	protected void doStart() throws Exception {
		manager = getManager();
		descriptor = getDescriptor();
	}

	@Override
	protected void doStop() throws Exception {
		// Do nothing
	}

	private Collection<Extension> getExtensions(String id) {
		// Looks up the extension point that this plugin declares under the given id and returns
		// only the extensions connected to it.
		ExtensionPoint ep = this.getManager().getRegistry().getExtensionPoint(this.getDescriptor().getId(), id);
		return ep.getConnectedExtensions();
	}

	/**
	 * Returns null when the class cannot be instantiated; the stack trace is printed and callers
	 * check for the null.
	 */
	private <T> T newInstance(Class<T> c) {
		T t = null;
		try {
			// Needs an accessible no-argument constructor; exceptions thrown by the constructor
			// itself are not among those caught and reach the caller.
			t = c.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return t;
	}

	private ConsoleHandler getConsoleHandler() throws NoSuchElementException {
		// A TreeMap keyed by priority, so firstKey below picks the smallest number; two extensions
		// with equal priority keep only the later one, because put overwrites.
		TreeMap<Integer, Class<ConsoleHandler>> map = new TreeMap<Integer, Class<ConsoleHandler>>();
		for (Extension ext : getExtensions("ConsoleHandler")) {
			// The declaring plugin is activated before its class loader is used to load the
			// handler class.
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<ConsoleHandler> cls = (Class<ConsoleHandler>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				int priority = ext.getParameter("priority").valueAsNumber().intValue();
				// An extension whose class fails to load is skipped by the catches and never
				// enters the map.
				map.put(priority, cls);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}

		try {
			// With priorities 5 and 1 the class at 1 is chosen; an empty map makes firstKey throw
			// NoSuchElementException, and a failed instantiation is mapped to the same exception,
			// so both leave with one message.
			int i = map.firstKey();
			Class<ConsoleHandler> cls = map.get(i);
			ConsoleHandler handler = newInstance(cls);
			if (handler == null) {
				throw new NoSuchElementException();
			}
			return handler;
		} catch (NoSuchElementException e) {
			throw new NoSuchElementException("There is no console handler available.");
		}
	}

	private UIHandler getUIHandler() throws NoSuchElementException {
		// Candidate classes are collected with their priority, and set.first() below chooses the
		// single class to instantiate.
		PrioritySet<Class<UIHandler>> set = new PrioritySet<Class<UIHandler>>();
		for (Extension ext : getExtensions("UIHandler")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<UIHandler> cls = (Class<UIHandler>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				int priority = ext.getParameter("priority").valueAsNumber().intValue();
				set.add(priority, cls);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}

		try {
			// If set.first() throws NoSuchElementException or instantiation returns null, the
			// catch rethrows with a fixed message that startApplication prints.
			UIHandler handler = newInstance(set.first());
			if (handler == null) {
				throw new NoSuchElementException();
			}
			return handler;
		} catch (NoSuchElementException e) {
			throw new NoSuchElementException("There is no console handler available.");
		}
	}

	private void loadCodecs() {
		for (Extension ext : getExtensions("Codec")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<Codec> cls = (Class<Codec>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				int priority = ext.getParameter("priority").valueAsNumber().intValue();
				// Codecs are registered as instances together with their priority; a class that
				// cannot be instantiated yields null and is left out.
				Codec codec = this.newInstance(cls);
				if (codec != null) {
					CodecRepository.add(priority, codec);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadDrawers() {
		for (Extension ext : getExtensions("Drawer")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				// Drawers are registered as classes, not instances, keyed by the editable class
				// they handle; both classes come from the extension's own loader.
				Class<EditableDrawer<? extends Editable>> drawer = (Class<EditableDrawer<? extends Editable>>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				Class<? extends Editable> editable = (Class<? extends Editable>) classLoader.loadClass(ext.getParameter("editable").valueAsString());

				DrawerRepository.addDrawer(editable, drawer);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadIdleDrawers() {
		for (Extension ext : getExtensions("IdleDrawer")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<IdleDrawer<?>> drawer = (Class<IdleDrawer<?>>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				// The key class comes from the "object" parameter and is not limited to Editable
				// types.
				Class<?> object = classLoader.loadClass(ext.getParameter("object").valueAsString());
				DrawerRepository.addIdleDrawer(object, drawer);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadLayoutAlgorithms() {
		for (Extension ext : getExtensions("Layout")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<? extends Layout> cls = (Class<? extends Layout>) classLoader.loadClass(ext.getParameter("class").valueAsString());

				// name is required, while tooltip and mnemonic may be missing and are checked for
				// null before use.
				String name = ext.getParameter("name").valueAsString();
				Extension.Parameter tooltip = ext.getParameter("tooltip");
				Extension.Parameter mnemonic = ext.getParameter("mnemonic");

				Layout layout = cls.newInstance();
				layout.setName(name);

				if (tooltip != null) {
					layout.setTooltip(tooltip.valueAsString());
				}
				// Only the first character is used, e.g. "abc" gives 'a'; an empty string leaves
				// the mnemonic unset.
				if (mnemonic != null && mnemonic.valueAsString().length() > 0) {
					layout.setMnemonic(mnemonic.valueAsString().charAt(0));
				}

				// Keyed by canonical class name, so two extensions naming the same class end up
				// under one key.
				LayoutRepository.addLayout(cls.getCanonicalName(), layout);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadCostFunctions() {
		for (Extension ext : getExtensions("CostFunction")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<CostFunction> cls = (Class<CostFunction>) classLoader.loadClass(ext.getParameter("class").valueAsString());

				String name = ext.getParameter("name").valueAsString();

				// Instantiated directly rather than through newInstance, so instantiation failures
				// land in the catches below and the cost function is skipped.
				CostFunction cost = cls.newInstance();
				cost.setName(name);

				LayoutRepository.addCostFunction(cls.getCanonicalName(), cost);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadFormulaRewriters() {
		for (Extension ext : getExtensions("FormulaRewriter")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<FormulaRewriter> cls = (Class<FormulaRewriter>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				// The rewriter is created before its name and description are read; a failure
				// there skips the extension with the instance discarded.
				FormulaRewriter rewriter = cls.newInstance();

				String name = ext.getParameter("name").valueAsString();
				String description = ext.getParameter("description").valueAsString();

				FormulaRewriterRepository.addFormulaRewriter(cls.getCanonicalName(), name, description, rewriter);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadComplementConstructions() {
		for (Extension ext : getExtensions("ComplementConstruction")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<ComplementConstruction<?, ?>> cls = (Class<ComplementConstruction<?, ?>>) classLoader
						.loadClass(ext.getParameter("class").valueAsString());

				String name = ext.getParameter("name").valueAsString();

				// The class itself is stored under its display name; instances are not created at
				// load time. Only ClassNotFoundException is caught here.
				ComplementRepository.add(name, cls);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadSimulations() {
		for (Extension ext : getExtensions("Simulation")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<Simulation> cls = (Class<Simulation>) classLoader.loadClass(ext.getParameter("class").valueAsString());

				String name = ext.getParameter("name").valueAsString();
				// The "type" parameter names a second class, loaded through the same plugin loader
				// and registered along with the name and simulation class.
				Class<?> type = classLoader.loadClass(ext.getParameter("type").valueAsString());

				SimulationRepository.addSimulation(name, type, cls);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadSimulations2() {
		for (Extension ext : getExtensions("Simulation2")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<Simulation2> cls = (Class<Simulation2>) classLoader.loadClass(ext.getParameter("class").valueAsString());

				String name = ext.getParameter("name").valueAsString();
				Class<?> type = classLoader.loadClass(ext.getParameter("type").valueAsString());

				// Same flow as loadSimulations, but registered through addSimulation2.
				SimulationRepository.addSimulation2(name, type, cls);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadGameSolvers() {
		for (Extension ext : getExtensions("GameSolver")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			try {
				Class<GameSolver<?>> cls = (Class<GameSolver<?>>) classLoader.loadClass(ext.getParameter("class").valueAsString());
				// The acceptance class is the repository key and the solver instance its value; a
				// solver that cannot be instantiated is not added.
				Class<? extends Acc<?>> acc = (Class<? extends Acc<?>>) classLoader.loadClass(ext.getParameter("acc").valueAsString());

				GameSolver<?> solver = newInstance(cls);

				if (solver != null) {
					GameSolverRepository.add(acc, solver);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadGameConversions() {
		for (Extension ext : getExtensions("GameConversion")) {
			PluginUtil.activatePlugin(getManager(), ext);
			ClassLoader classLoader = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			// Both game types are parsed separately so that each unknown one gets its own warning;
			// the conversion is registered only when both parse.
			GameType src = null, dst = null;
			String src_str = ext.getParameter("src").valueAsString();
			String dst_str = ext.getParameter("dst").valueAsString();

			try {
				// valueOf needs the exact, case-sensitive name of a GameType constant, and
				// anything else throws IllegalArgumentException.
				src = GameType.valueOf(src_str);
			} catch (IllegalArgumentException e) {
				Loggers.CORE.warning("Unknown game type: " + src_str);
			}

			try {
				dst = GameType.valueOf(dst_str);
			} catch (IllegalArgumentException e) {
				Loggers.CORE.warning("Unknown game type: " + dst_str);
			}

			if (src != null && dst != null) {
				String cls_str = ext.getParameter("class").valueAsString();

				try {
					Class<GameConversion> cls = (Class<GameConversion>) classLoader.loadClass(cls_str);
					String name = ext.getParameter("name").valueAsString();

					GameConversionRepository.addConversion(src, dst, name, cls);
				} catch (ClassNotFoundException e) {
					// Failures in this loader go to the CORE logger as warnings instead of stack
					// traces.
					Loggers.CORE.warning("Class not found: " + cls_str);
				}
			}
		}
	}

	/**
	 * Gets the folder where the specified plug-in is supposed to store
	 * persistent data. <br>
	 * The default data folder for the plug-in is located relatively to the
	 * plug-ins root directory which is defined by this Application as
	 * &lt;dataFolder&gt;/&lt;plugin ID&gt; directory. If necessary, this
	 * directory will be created. The persistent data folder is the possible
	 * location to keep the data that should exist between two different
	 * sessions of the Application usage.
	 * 
	 * @param descr
	 *            the plug-in descriptor.
	 * @return the folder that can be used by plug-in for accessing its data.
	 * @throws IOException
	 *             if the folder cannot be created.
	 */
	public File getDataFolder(PluginDescriptor descr) throws IOException {
		File result = new File(data_folder, descr.getId());

		// With data folder /x/data and plugin ID p, the result is /x/data/p; an existing directory
		// is reused, while a plain file at that path makes mkdirs fail and this throw.
		if (!result.isDirectory() && !result.mkdirs()) { throw new IOException("Cannot create data folder " + result + " for plug-in " + descr.getId()); }

		return result;
	}

	/**
	 * Gets the root folder of the GOAL data, which stores all the plug-ins
	 * data.
	 * 
	 * @return the data root folder.
	 */
	public File getDataFolder() {
		// Null until initApplication has run.
		return this.data_folder;
	}

	public static File getDocFolder() {
		File doc = null;

		if (CoreUtil.isMacOS()) {
			try {
				// Only when CoreUtil.isMacOS() holds is the folder resolved through
				// FileManager.getResource, and FileNotFoundException falls through to the default.
				doc = new File(FileManager.getResource(APPLICATION_ROOT + File.separator + "doc"));
			} catch (FileNotFoundException e) {
				// fall back to the default doc folder
			}
		}

		if (doc == null) {
			// With APPLICATION_ROOT "." this is "./doc".
			doc = doc_folder;
		}

		return doc;
	}

	public static CorePlugin getPlugin() {
		// The manager is found through Preference.class and then asked for this plugin by its ID.
		PluginManager pm = PluginManager.lookup(Preference.class);
		CorePlugin plugin = null;

		try {
			// A PluginLifecycleException leaves plugin null, so callers must handle a null result.
			plugin = (CorePlugin) pm.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			// ignore.
		}
		return plugin;
	}
}
