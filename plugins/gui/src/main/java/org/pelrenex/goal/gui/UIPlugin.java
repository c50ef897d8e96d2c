/*
 * Plugs the GUI into a plug-in framework: when the plug-in starts it keeps its manager and
 * descriptor for image loading, loads the saved preferences and attaches a FontUpdater to later
 * preference changes. Each public load method runs once, guarded by its own static flag. It finds
 * the plug-in manager, fetches this plug-in by PLUGIN_ID and walks the extensions connected to one
 * of its named extension points. For each extension it activates the declaring plug-in, loads the
 * named classes through that plug-in's class loader and registers them with a repository such as
 * EditorRepository, MenuFactory, ToolBoxRepository, the options panel registries or
 * GeneratorRepository. A class that cannot be loaded is printed or logged; outside of menus, that
 * extension is then not registered and the loop goes on with the next one.
 */
package org.pelrenex.goal.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.java.plugin.Plugin;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.PluginDescriptor;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Generator;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.aut.AutomatonComponent;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.util.PluginUtil;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.EditorRepository;
import org.pelrenex.goal.gui.editor.PropertyEditor;
import org.pelrenex.goal.gui.menu.MenuFactory;
import org.pelrenex.goal.gui.menu.UIMenu;
import org.pelrenex.goal.gui.pref.FontUpdater;
import org.pelrenex.goal.gui.pref.GameConversionOptionsPanel;
import org.pelrenex.goal.gui.pref.GameSolverOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanelRepository;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.tool.ToolBox;
import org.pelrenex.goal.gui.tool.ToolBoxRepository;

public class UIPlugin extends Plugin {
	
	/**
	 * Passed to getPlugin by every load method; the extension points are then looked up under the
	 * descriptor id of the plug-in that call returns.
	 */
	public static final String PLUGIN_ID = "org.pelrenex.goal.gui";
	
	/**
	 * Both stay null until doStart runs, so getImage and getImageIcon may only be called after the
	 * plug-in has started.
	 */
	private static PluginManager manager = null;
	private static PluginDescriptor descriptor = null;
	
	/**
	 * Resolves the path as a resource of this plug-in's class loader, so it is a classpath path
	 * inside the plug-in; when no such resource exists getResource gives null, which ImageIO.read
	 * rejects with an IllegalArgumentException.
	 */
	public static BufferedImage getImage(String path) throws IOException {
		return ImageIO.read(manager.getPluginClassLoader(descriptor).getResource(path));
	}
	
	/**
	 * Same resource lookup as getImage but wrapped in a Swing icon, so no checked exception is
	 * thrown.
	 */
	public static ImageIcon getImageIcon(String path) {
		return new ImageIcon(manager.getPluginClassLoader(descriptor).getResource(path));
	}

	@Override
	protected void doStart() throws Exception {
		// Stored first so the static image helpers work as soon as start-up has reached this
		// point.
		manager = getManager();
		descriptor = getDescriptor();
		Preference.load();
		// The FontUpdater hears preference changes made after it is attached here.
		Preference.addPropertyChangeListener(new FontUpdater());
	}

	@Override
	protected void doStop() throws Exception {
	}
	
	/**
	 * Set once loadEditorExtensions has run, whether or not the plug-in lookup then succeeds.
	 */
	private static boolean editor_initialized = false;

	@SuppressWarnings("unchecked")
	public static void loadEditorExtensions() {
		if (editor_initialized) {
			return;
		}

		// The flag is raised before the lookup, so a failed attempt is not retried by a later
		// call.
		editor_initialized = true;
		
		// Finds the manager through a class of this plug-in instead of the static field that
		// doStart fills.
		PluginManager manager = PluginManager
				.lookup(OptionsPanelRepository.class);

		UIPlugin plugin = null;
		try {
			// getPlugin can throw PluginLifecycleException; the message is printed, plugin stays
			// null and the method returns without loading anything.
			plugin = (UIPlugin) manager.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			System.err.println("Failed to get the UI plugin.");
		}
		
		if (plugin == null) {
			return;
		}
		
		// Editors are registered before property editors.
		loadEditors(manager, plugin);
		loadPropertyEditors(manager, plugin);
	}
	
	@SuppressWarnings("unchecked")
	private static void loadEditors(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "Editor")
				.getConnectedExtensions()) {

			// The declaring plug-in is activated before its class loader is asked for the
			// extension's classes.
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());

			try {
				Class<Editor<? extends Editable>> editor = (Class<Editor<? extends Editable>>) classLoader
						.loadClass(ext.getParameter("class").valueAsString());
				Class<? extends Editable> editable = (Class<? extends Editable>) classLoader
						.loadClass(ext.getParameter("editable").valueAsString());

				EditorRepository.addEditor(editable, editor);
			} catch (ClassNotFoundException e) {
				// A class that cannot be loaded skips only this extension; the loop goes on with
				// the next one.
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void loadPropertyEditors(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "PropertyEditor")
				.getConnectedExtensions()) {

			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());

			try {
				Class<PropertyEditor> editor = (Class<PropertyEditor>) classLoader
						.loadClass(ext.getParameter("class").valueAsString());
				Class<? extends AutomatonComponent> obj = (Class<? extends AutomatonComponent>) classLoader
						.loadClass(ext.getParameter("object").valueAsString());

				EditorRepository.addPropertyEditor(obj, editor);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void loadMenus(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "Menu")
				.getConnectedExtensions()) {

			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());
			
			String cls_name = ext.getParameter("class").valueAsString();
			Class<?> cls = null;
			boolean existing = false;
			
			try {
				cls = classLoader.loadClass(cls_name);
				// existing becomes true only when the named class loads.
				existing = true;
			} catch (ClassNotFoundException e) {
				// menus without a class of their own fall back to a plain UIMenu
				cls = UIMenu.class;
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
			
			// container and location are read without a null check, so every menu extension is
			// expected to declare them.
			String container = ext.getParameter("container").valueAsString();
			String location = ext.getParameter("location").valueAsString();

			// The optional text and icon parameters below become null when the extension leaves
			// them out.
			Extension.Parameter param = ext.getParameter("name");
			String name = (param == null ? null : param.valueAsString());

			param = ext.getParameter("mnemonic");
			String mnemonic = (param == null ? null : param.valueAsString());
			
			param = ext.getParameter("accelerator");
			String accelerator = (param == null ? null : param.valueAsString());
			
			param = ext.getParameter("tooltip");
			String tooltip = (param == null ? null : param.valueAsString());
			
			param = ext.getParameter("small_icon");
			String small_icon = (param == null ? null : param.valueAsString());
			
			param = ext.getParameter("large_icon");
			String large_icon = (param == null ? null : param.valueAsString());

			param = ext.getParameter("style");
			String style = (param == null ? null : param.valueAsString());
			
			param = ext.getParameter("group");
			String group = (param == null ? null : param.valueAsString());
			
			param = ext.getParameter("separator");
			// A menu without a "separator" parameter gets false.
			boolean separator = (param == null ? false : param.valueAsBoolean());

			MenuFactory.ComponentDescriptor desc = new MenuFactory.ComponentDescriptor(
					cls_name, cls, container, location, name, mnemonic,
					accelerator, tooltip, small_icon, large_icon, style, group, separator, existing);
			
			// Registered under both the declared class name and its container.
			MenuFactory.addComponentDescriptor(cls_name, container, desc);
		}
	}
	

	private static boolean menu_initialized = false;
	/**
	 * Runs loadMenus at most once, with the same guard and plug-in lookup as loadEditorExtensions.
	 */
	public static void loadMenuExtensions() {
		if (menu_initialized) {
			return;
		}

		menu_initialized = true;
		
		PluginManager manager = PluginManager
				.lookup(OptionsPanelRepository.class);

		UIPlugin plugin = null;
		try {
			plugin = (UIPlugin) manager.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			System.err.println("Failed to get the UI plugin.");
		}
		
		if (plugin == null) {
			return;
		}
		
		loadMenus(manager, plugin);
	}
	
	private static boolean toolbox_initialized = false;
	
	@SuppressWarnings("unchecked")
	public static void loadToolBoxExtensions() {
		if (toolbox_initialized) {
			return;
		}

		toolbox_initialized = true;
		
		PluginManager manager = PluginManager
				.lookup(OptionsPanelRepository.class);

		UIPlugin plugin = null;
		try {
			plugin = (UIPlugin) manager.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			System.err.println("Failed to get the UI plugin.");
		}
		
		if (plugin == null) {
			return;
		}
		
		loadToolBoxes(manager, plugin);
	}
	
	@SuppressWarnings("unchecked")
	private static void loadToolBoxes(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "ToolBox")
				.getConnectedExtensions()) {

			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());

			try {
				Class<ToolBox> box = (Class<ToolBox>) classLoader
						.loadClass(ext.getParameter("class").valueAsString());
				// The number is cut to an int, so a priority of 2.7 would become 2.
				int priority = ext.getParameter("priority").valueAsNumber().intValue();

				ToolBoxRepository.addToolBox(priority, box);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void loadConversionOptionsPanels(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "GameConversionOptionsPanel")
				.getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());
			
			Class<? extends GameConversionOptionsPanel> cls = null;
			
			String path = ext.getParameter("class").valueAsString();
			
			try {
				cls = (Class<? extends GameConversionOptionsPanel>) classLoader.loadClass(path);
			} catch (ClassNotFoundException e) {
				Loggers.UI.warning("The class " + path + " is not found.");
				// A missing class is logged as a warning and this extension is skipped.
				continue;
			}
			
			GameType src = null, dst = null;
			String src_str = ext.getParameter("src").valueAsString();
			String dst_str = ext.getParameter("dst").valueAsString();
			
			try {
				// valueOf needs the exact name of a GameType constant; any other text logs a
				// warning and leaves src null.
				src = GameType.valueOf(src_str);
			} catch (IllegalArgumentException e) {
				Loggers.UI.warning("Unknown game type: " + src_str);
			}

			try {
				dst = GameType.valueOf(dst_str);
			} catch (IllegalArgumentException e) {
				Loggers.UI.warning("Unknown game type: " + dst_str);
			}
			
			// The panel is registered only when both game types are known, so one unknown name
			// drops the whole extension.
			if (src != null && dst != null) {
				GameConversionOptionsPanel.add(src, dst, cls);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void loadGameSolverOptionsPanels(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "GameSolverOptionsPanel")
				.getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());
			
			Class<? extends OptionsPanel<?>> cls = null;
			
			String path = ext.getParameter("class").valueAsString();
			
			try {
				cls = (Class<? extends OptionsPanel<?>>) classLoader.loadClass(path);
			} catch (ClassNotFoundException e) {
				Loggers.UI.warning("The class " + path + " is not found.");
				continue;
			}
			
			String name = ext.getParameter("name").valueAsString();
			
			GameSolverOptionsPanel.add(name, cls);
		}
	}

	@SuppressWarnings("unchecked")
	private static void loadOptionsPanels(PluginManager manager, UIPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "OptionsPanel")
				.getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());
			
			Class<OptionsPanel<?>> cls = null;
			
			try {
				cls = (Class<OptionsPanel<?>>) classLoader
					.loadClass(ext.getParameter("class").valueAsString());
			} catch (ClassNotFoundException e) {
				Loggers.UI.warning("The class " + ext.getParameter("class").valueAsString() + " is not found.");
				continue;
			}
			
			String location = ext.getParameter("location").valueAsString();
			
			List<String> classes = new ArrayList<String>();
			// Collects every repeated "for" parameter in order; an extension with none passes an
			// empty array.
			for (Extension.Parameter param : ext.getParameters("for")) {
				classes.add(param.valueAsString());
			}
			
			OptionsPanelRepository.addOptionsPanel(cls, location, classes.toArray(new String[0]));
		}
	}
	
	private static boolean options_panel_initialized = false;
	
	/**
	 * Runs once and loads general options panels first, then game conversion panels, then game
	 * solver panels.
	 */
	public static void loadOptionsPanelExtensions() {
		if (options_panel_initialized) {
			return;
		}

		options_panel_initialized = true;
		
		// Finds the manager through GameConversionOptionsPanel, where the other load methods use
		// OptionsPanelRepository.
		PluginManager manager = PluginManager
				.lookup(GameConversionOptionsPanel.class);

		UIPlugin plugin = null;
		try {
			plugin = (UIPlugin) manager.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			Loggers.UI.severe("Failed to get the UI plugin.");
		}
		
		if (plugin == null) {
			return;
		}
		
		loadOptionsPanels(manager, plugin);
		loadConversionOptionsPanels(manager, plugin);
		loadGameSolverOptionsPanels(manager, plugin);
	}
	
	
	private static boolean generator_initialized = false;
	
	@SuppressWarnings("unchecked")
	public static void loadGenerators() {
		if (generator_initialized) {
			return;
		}

		generator_initialized = true;
		
		PluginManager manager = PluginManager
				.lookup(OptionsPanelRepository.class);

		UIPlugin plugin = null;
		try {
			plugin = (UIPlugin) manager.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			Loggers.UI.severe("Failed to get the UI plugin.");
		}
		
		if (plugin == null) {
			return;
		}
		
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "RandomGenerator")
				.getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());
			
			Class<? extends Generator<? extends Editable>> cls = null;
			
			String className = ext.getParameter("class").valueAsString();
			
			try {
				cls = (Class<? extends Generator<? extends Editable>>) classLoader
					.loadClass(className);
			} catch (ClassNotFoundException e) {
			}

			// A failed load leaves cls null; the message is printed and the remaining parameters
			// are still read.
			if (cls == null) {
				System.err.println("Failed to find the class of the " +
						"random generator " + className + ".");
			}
			
			String name = ext.getParameter("name").valueAsString();
			
			Class<? extends OptionsPanel<?>> options = null;
			
			className = ext.getParameter("options").valueAsString();
			
			try {
				options = (Class<? extends OptionsPanel<?>>) classLoader
					.loadClass(className);
			} catch (ClassNotFoundException e) {
			}

			// The options class is looked up through the same declaring plug-in's class loader as
			// the generator.
			if (options == null) {
				System.err.println("Failed to find the class of the " +
						"options panel " + className + " for some random generator.");
			}
			
			// GeneratorRepository.add is called only when both the generator class and its options
			// panel class loaded.
			if (cls != null && options != null) {
				GeneratorRepository.add(name, cls, options);
			}
		}
	}
}
