/*
 * Keeps two static registries keyed by command name: one for ordinary commands and one for
 * complementation methods. Both are filled lazily from plugin extension points on the first
 * lookup. Every public getter calls initialize. It fetches the command-line plugin and then loads
 * the "CommandExtension" and "ComplementCommand" extension points, creating each declared class
 * through its plugin's class loader. Keys are lower-cased, so lookups ignore case and a later
 * registration under the same name replaces an earlier one. The add methods do not trigger
 * initialization, so an entry added before the first lookup can be replaced by a plugin entry with
 * the same name.
 */
package org.pelrenex.goal.cmd;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.pelrenex.goal.core.util.CoreUtil;

/**
 * This class provides access to the global command extensions and
 * complementation commands.
 */
public class CommandRepository {
	/**
	 * A TreeMap keeps the lower-cased keys sorted, so getCommandNames returns names in
	 * alphabetical order.
	 */
	private static final Map<String, CommandExtension> map = new TreeMap<String, CommandExtension>();
	/**
	 * Sorted the same way; the complement help builds its example from the first one or two names
	 * in this order.
	 */
	private static final Map<String, CommandExtension> cmap = new TreeMap<String, CommandExtension>();

	/**
	 * The flag is set before any loading, so a failed plugin lookup is not retried on later calls.
	 */
	private static boolean initialized = false;

	/**
	 * Builds a default full name with only the first letter upper-case, for example "reduce"
	 * becomes "Reduce" and "NBW" becomes "Nbw"; strings of length one or less are simply
	 * upper-cased.
	 */
	private static String firstUpper(String s){
		int len = s.length();
		if(len <= 1){ return s.toUpperCase(); }
		
		return s.substring(0,1).toUpperCase() + s.substring(1).toLowerCase();
	}
	
	/**
	 * Each connected extension has its declaring plugin activated, its "class" loaded through that
	 * plugin's class loader and created with the no-argument constructor. It then gets its name
	 * and full name and is registered. A failure prints a message and skips only that extension.
	 */
	private static void loadCommandExtensions(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "CommandExtension").getConnectedExtensions()){
			CoreUtil.activatePlugin(manager, ext);
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			String className = ext.getParameter("class").valueAsString();
			try {
				Class<? extends CommandExtension> cls = (Class<? extends CommandExtension>) classLoader.loadClass(className);
				CommandExtension cmd_ext = cls.newInstance();
				
				String name = ext.getParameter("name").valueAsString();
				cmd_ext.setName(name);
				
				// The "full name" parameter is optional; when it is absent, firstUpper derives the
				// full name from "name".
				Extension.Parameter param = ext.getParameter("full name");
				String full_name;
				if(param == null){
					full_name = firstUpper(name);
				} else {
					full_name = param.valueAsString();
				}
				cmd_ext.setFullName(full_name);
				
				addCommandExtension(cmd_ext);				
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + className + " cannot be found.");
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				System.err.println("The command descriptor " + className + " should have a constructor with empty argument.");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works like loadCommandExtensions but for the "ComplementCommand" point, and sets no full
	 * name on these commands.
	 */
	private static void loadComplementCommands(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "ComplementCommand").getConnectedExtensions()){
			CoreUtil.activatePlugin(manager, ext);
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			String className = ext.getParameter("class").valueAsString();
			try {
				Class<? extends CommandExtension> cls = (Class<? extends CommandExtension>) classLoader.loadClass(className);
				CommandExtension cmd_ext = cls.newInstance();
				
				String name = ext.getParameter("name").valueAsString();
				cmd_ext.setName(name);
				
				addComplementCommand(cmd_ext);				
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + className + " cannot be found.");
			} catch (InstantiationException e) {
				System.err.println("The command descriptor " + className + " should have a constructor with empty argument.");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void initialize(){
		if(initialized){ return; }
		initialized = true;
		
		PluginManager manager = PluginManager.lookup(CommandRepository.class);
		CmdPlugin plugin = null;

		try {
			plugin = (CmdPlugin) manager.getPlugin("org.pelrenex.goal.cmd");
		} catch (PluginLifecycleException e) {
			System.err.println("Failed to get the command-line plugin.");
		}
		
		// If the plugin was not found or its lookup threw, both maps keep only entries added
		// directly.
		if(plugin == null){			
			return;
		}
		
		loadCommandExtensions(manager, plugin);
		loadComplementCommands(manager, plugin);
	}
	
	/**
	 * Add a command descriptor to the repository.
	 */
	public static void addCommandExtension(CommandExtension ext){
		map.put(ext.getName().toLowerCase(), ext);
	}
			

	/**
	 * Get the command descriptor.
	 */
	public static CommandExtension getCommandExtension(String name){
		initialize();
		// Returns null for an unknown name.
		return map.get(name.toLowerCase());
	}
		

	/**
	 * Get the names of all available commands.
	 */
	public static String[] getCommandNames(){
		initialize();
		// The names come back lower-cased, not as the plugins declared them.
		return map.keySet().toArray(new String[0]);
	}
	
	/**
	 * Get the command with given name and arguments.
	 */
	public static CommandExpression getCommand(String name, List<Expression> args) {
		initialize();
		
		// An unknown name raises IllegalArgumentException here; the extension's parse may raise
		// the same exception for bad arguments.
		CommandExtension ext = map.get(name.toLowerCase());
		if (ext == null){
			throw new IllegalArgumentException("Unknown command: " + name);
		}
		
		CommandExpression cmd = ext.parse(args);
		return cmd;
	}
	
	/**
	 * Add a complementation command.
	 */
	public static void addComplementCommand(CommandExtension ext){
		cmap.put(ext.getName().toLowerCase(), ext);
	}
	
	/**
	 * Get all names of the complementation methods.
	 */
	public static String[] getComplementCommandNames() {
		initialize();
		return cmap.keySet().toArray(new String[0]);
	}
	
	
	public static CommandExtension getComplementCommandExtension(String name){
		initialize();
		return cmap.get(name.toLowerCase());
	}
	
	/**
	 * Get the complementation command.
	 */
	public static CommandExpression getComplementCommand(String name, List<Expression> args) {
		initialize();
		
		CommandExpression cmd = null;
		// Unlike getCommand, an unknown name yields null instead of an exception;
		// ComplementExtension relies on this to report an unknown method.
		CommandExtension desc = cmap.get(name.toLowerCase());
		if (desc != null){
			cmd = desc.parse(args);
		}
		return cmd;
	}
}
