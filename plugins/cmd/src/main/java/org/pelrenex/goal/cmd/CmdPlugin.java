/*
 * Discovers command-line components that other plugins contribute and registers them in
 * CommandRepository. Each loader walks the extensions connected to one extension point of this
 * plugin and loads the named classes through the declaring plugin's class loader. It fills name,
 * full name and help from the extension parameters, then adds the result to the repository. Most
 * failures are printed to standard error and the extension is skipped, so one broken contribution
 * does not stop the rest. Both doStart and the public loadExtensions set the static initialized
 * flag, so once either has run, the public entry point returns without loading again.
 */
package org.pelrenex.goal.cmd;

import java.lang.reflect.InvocationTargetException;

import org.java.plugin.Plugin;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.pelrenex.goal.core.Generator;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.util.PluginUtil;

/**
 * Plugin entry point for command-line extensions. Start runs loadExtensions, which reads the
 * extension points declared under PLUGIN_ID and registers what it loads in CommandRepository.
 */
public class CmdPlugin extends Plugin {

	/**
	 * The unique id for this plugin.
	 */
	public static final String PLUGIN_ID = "org.pelrenex.goal.cmd";

	/**
	 * Loads the extensions, so every command is in the repository before the first line is parsed.
	 */
	@Override
	protected void doStart() throws Exception {
		// Setting the flag before loading makes any later call to the public loadExtensions()
		// return at once, so extensions loaded here are not registered a second time through that
		// path.
		initialized = true;
		loadExtensions(getManager(), this);
	}

	/**
	 * Nothing is removed from CommandRepository on stop; registrations made in doStart remain.
	 */
	@Override
	protected void doStop() throws Exception {}
	
	/**
	 * Upper-cases the first character and lower-cases the rest, e.g. "buchi" becomes "Buchi" and
	 * "NBW" becomes "Nbw". Strings of length 0 or 1 are only upper-cased, so "" stays "".
	 */
	private static String firstUpper(String s){
		int len = s.length();
		if(len <= 1){
			return s.toUpperCase();
		}
		return s.substring(0, 1).toUpperCase()+s.substring(1).toLowerCase();
	}
	
	/**
	 * Shared by every loader; fills the descriptor from optional extension parameters. A missing
	 * "name" gives "", a missing "full name" falls back to firstUpper of the name (name
	 * "complement" gets full name "Complement"), and a missing "help" gives "". A parameter that
	 * is present is used as is.
	 */
	private static void loadCommandDescriptor(Extension ext, CommandDescriptor cd){
		Extension.Parameter param = ext.getParameter("name");
		String name = param == null ? "" : param.valueAsString();
		cd.setName(name);
		param = ext.getParameter("full name");
		cd.setFullName(param == null ? firstUpper(name) : param.valueAsString());
		param = ext.getParameter("help");
		cd.setHelp(param == null ? "" : param.valueAsString());
	}
	
	/**
	 * Command expressions are registered as classes, not instances. Each one is wrapped in a new
	 * DefaultCommandExtension that holds the class, and nothing is constructed here, so no
	 * particular constructor is required at this point.
	 */
	@SuppressWarnings("unchecked")
	private static void loadCommandExpressions(PluginManager manager, CmdPlugin plugin){
		// Extensions are looked up under this plugin's own id, so only contributions to its
		// "CommandExpression" point are visited.
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "CommandExpression").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);

			// Class names are resolved by the loader of the plugin that declared the extension
			// rather than by this plugin's loader; every loader below does the same.
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			DefaultCommandExtension cext = new DefaultCommandExtension();
			
			String className = ext.getParameter("class").valueAsString();
			Class<? extends CommandExpression> cls = null;
			try {
				// The cast is unchecked because of type erasure, so it does not verify the class's
				// supertype. A missing class leaves cls null and the extension is skipped below.
				cls = (Class<? extends CommandExpression>)classLoader.loadClass(className);
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+className+" cannot be found.");
			}
			
			if(cls == null){
				continue;
			}
			cext.setCommandClass(cls);
			
			loadCommandDescriptor(ext, cext);
			
			CommandRepository.addCommandExtension(cext);
		}
	}
	
	/**
	 * Unlike command expressions, each command extension is instantiated here through its public
	 * no-argument constructor, and that instance is what gets registered.
	 */
	@SuppressWarnings("unchecked")
	private static void loadCommandExtensions(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "CommandExtension").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());			
			String className = ext.getParameter("class").valueAsString();
			try {
				Class<? extends CommandExtension> cls = (Class<? extends CommandExtension>)classLoader.loadClass(className);
				CommandExtension cext = cls.getConstructor().newInstance();
				
				loadCommandDescriptor(ext, cext);
				
				// Registration sits inside the try, so an extension is added only when loading and
				// construction both succeeded. Every catch just reports the failure and moves on
				// to the next extension.
				CommandRepository.addCommandExtension(cext);
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+className+" cannot be found.");
			}catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				System.err.println("The command descriptor "+className+" should have a constructor with empty argument.");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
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
	
	/**
	 * Builds one ComplementConstructionExtension per connected extension and optionally attaches
	 * its construction class. It then registers the extension either as a plain construction or as
	 * the default for one automaton type.
	 */
	@SuppressWarnings("unchecked")
	private static void loadComplementConstructionExtensions(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "ComplementConstructionExtension").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			ComplementConstructionExtension cext = null;
			
			String className = ext.getParameter("class").valueAsString();
			try {
				Class<? extends ComplementConstructionExtension> cls = (Class<? extends ComplementConstructionExtension>)classLoader.loadClass(className);
				cext = cls.getConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+className+" cannot be found.");
			} catch(InstantiationException e){
				System.err.println(
					"Failed to instantiate the complementation construction extension " + 
					className + ". " +
					"Please make sure that the solver has a constructor taking no argument " +
					"and resolve any runtime error in the constructor."
				);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			
			if(cext == null){
				continue;
			}
			
			// The "construction" parameter is optional. If its class cannot be found the message
			// is printed, but the extension is still registered without a construction class set
			// here.
			Extension.Parameter param = ext.getParameter("construction");
			if(param != null){
				String cname = param.valueAsString();
				try {
					Class<? extends ComplementConstruction<?, ?>> ccls = (Class<? extends ComplementConstruction<?, ?>>)classLoader.loadClass(cname);
					cext.setConstructionClass(ccls);
				} catch (ClassNotFoundException e) {
					System.err.println("Class "+cname+" cannot be found.");
				}
			}
			loadCommandDescriptor(ext, cext);
			// Check whether the declaration of default complementation 
			// construction is given.
			param = ext.getParameter("default for");
			AutomatonType type = null;
			if(param != null){
				try{
					// valueOf needs the exact enum constant name, case included. An unknown name
					// throws and is swallowed, leaving type null, so a misspelt "default for"
					// registers the construction as a non-default one.
					type = AutomatonType.valueOf(param.valueAsString());
				}catch(Exception e){}
			}

			// With no valid type the one-argument overload is used; otherwise the two-argument
			// overload records the construction as the default for that type.
			if(type == null){
				CommandRepository.addComplementConstruction(cext);
			}else{
				CommandRepository.addComplementConstruction(cext, type);
			}
		}
	}
	
	/**
	 * Deprecated counterpart of loadComplementConstructionExtensions for the
	 * "ComplementConstructionInterface" point. It follows the same steps but creates the instance
	 * with Class.newInstance, so only ClassNotFoundException, InstantiationException and
	 * IllegalAccessException are caught around it.
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	private static void loadComplementConstructionInterfaces(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "ComplementConstructionInterface").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);

			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			ComplementConstructionInterface cext = null;
			
			String className = ext.getParameter("class").valueAsString();
			try {
				Class<? extends ComplementConstructionInterface> cls = (Class<? extends ComplementConstructionInterface>)classLoader.loadClass(className);
				cext = cls.newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+className+" cannot be found.");
			} catch(InstantiationException e){
				System.err.println(
					"Failed to instantiate the complementation construction extension " + 
					className + ". " +
					"Please make sure that the solver has a constructor taking no argument " +
					"and resolve any runtime error in the constructor."
				);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			if(cext == null){
				continue;
			}
			
			Extension.Parameter param = ext.getParameter("construction");
			if(param != null){
				String cname = param.valueAsString();
				try {
					Class<? extends ComplementConstruction<?, ?>> ccls = (Class<? extends ComplementConstruction<?, ?>>)classLoader.loadClass(cname);
					cext.setConstructionClass(ccls);
				} catch (ClassNotFoundException e) {
					System.err.println("Class "+cname+" cannot be found.");
				}
			}
			loadCommandDescriptor(ext, cext);
			// Check whether the declaration of default complementation 
			// construction is given.
			param = ext.getParameter("default for");
			AutomatonType type = null;
			if(param != null){
				try{
					type = AutomatonType.valueOf(param.valueAsString());
				}catch(Exception e){}
			}

			if(type == null){
				CommandRepository.addComplementConstruction(cext);
			}else{
				CommandRepository.addComplementConstruction(cext, type);
			}
		}
	}
	
	/**
	 * Each game solver extension needs two classes from the same declaring plugin: the extension
	 * named by "class" and the solver named by "solver". Both are built with no-argument
	 * constructors, and the extension is registered only when both instances exist. The solver is
	 * set on the extension before the descriptor is filled.
	 */
	@SuppressWarnings("unchecked")
	private static void loadGameSolverExtensions(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "GameSolverExtension").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			GameSolverExtension gext = null;
			
			String intfcls = ext.getParameter("class").valueAsString();
			try {
				Class<? extends GameSolverExtension> icls = (Class<? extends GameSolverExtension>)classLoader.loadClass(intfcls);
				gext = icls.getConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+intfcls+" cannot be found.");
				e.printStackTrace();
			}  catch (InstantiationException e) {
				System.err.println(
						"Failed to instantiate the game solver extension " + intfcls + ". " +
						"Please make sure that the extension has a constructor taking no argument."
					);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			
			// If the extension class fails, the solver class is never loaded for this entry.
			if(gext == null){
				continue;
			}
			
			GameSolver<?> solver = null;

			// A new solver instance is made per extension, so two extensions naming the same
			// solver class each get their own object.
			String solvercls = ext.getParameter("solver").valueAsString();
			try {
				Class<? extends GameSolver<?>> scls = (Class<? extends GameSolver<?>>)classLoader.loadClass(solvercls);
				solver = scls.getConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+solvercls+" cannot be found.");
				e.printStackTrace();
			}  catch (InstantiationException e) {
				System.err.println(
						"Failed to instantiate the game solver " + solvercls + ". " +
						"Please make sure that the solver has a constructor taking no argument " +
						"and resolve any runtime error in the constructor.");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if(solver == null){
				continue;
			}
			
			gext.setSolver(solver);
			loadCommandDescriptor(ext, gext);
			
			CommandRepository.addGameSolver(gext);
		}
	}
	
	/**
	 * Deprecated counterpart of loadGameSolverExtensions for the "GameSolverInterface" point,
	 * using Class.newInstance in place of getConstructor().newInstance() for both classes.
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	private static void loadGameSolverInterfaces(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "GameSolverInterface").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			GameSolverInterface gext = null;
			
			String intfcls = ext.getParameter("class").valueAsString();
			try {
				Class<? extends GameSolverInterface> icls = (Class<? extends GameSolverInterface>)classLoader.loadClass(intfcls);
				gext = icls.newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+intfcls+" cannot be found.");
				e.printStackTrace();
			}  catch (InstantiationException e) {
				System.err.println(
						"Failed to instantiate the game solver extension " + intfcls + ". " +
						"Please make sure that the extension has a constructor taking no argument."
					);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
			if(gext == null){
				continue;
			}
			
			GameSolver<?> solver = null;

			String solvercls = ext.getParameter("solver").valueAsString();
			try {
				Class<? extends GameSolver<?>> scls = (Class<? extends GameSolver<?>>)classLoader.loadClass(solvercls);
				solver = scls.newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+solvercls+" cannot be found.");
				e.printStackTrace();
			}  catch (InstantiationException e) {
				System.err.println(
						"Failed to instantiate the game solver " + solvercls + ". " +
						"Please make sure that the solver has a constructor taking no argument " +
						"and resolve any runtime error in the constructor.");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if(solver == null){
				continue;
			}
			
			gext.setSolver(solver);
			loadCommandDescriptor(ext, gext);
			
			CommandRepository.addGameSolver(gext);
		}
	}
	
	/**
	 * Generator extensions are instantiated like the others, then given a generator class from the
	 * optional "generator" parameter.
	 */
	@SuppressWarnings("unchecked")
	private static void loadGenerators(PluginManager manager, CmdPlugin plugin){
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "GeneratorExtension").getConnectedExtensions()){
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());
			
			GeneratorExtension gext = null;
			
			String clsstr = ext.getParameter("class").valueAsString();
			try {
				Class<? extends GeneratorExtension> ecls = 
						(Class<? extends GeneratorExtension>)classLoader.loadClass(clsstr);
				gext = ecls.getConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class "+clsstr+" cannot be found.");
				e.printStackTrace();
			}  catch (InstantiationException e) {
				System.err.println(
						"Failed to instantiate the generator extension " + clsstr + ". " +
						"Please make sure that the extension has a constructor taking no argument."
					);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			
			if(gext == null){
				continue;
			}
			
			// The generator is stored as a class, not an instance, so nothing is constructed for
			// it here.
			Extension.Parameter param = ext.getParameter("generator");
			if(param != null){
				clsstr = param.valueAsString();
				try {
					Class<? extends Generator<?>> gcls = 
							(Class<? extends Generator<?>>)classLoader.loadClass(clsstr);
					gext.setGenerator(gcls);
				} catch (ClassNotFoundException e) {
					System.err.println("Class "+clsstr+" cannot be found.");
					e.printStackTrace();
				}
			}
			// The extension is registered only if getGenerator() returns non-null. Without a
			// loadable "generator" class, it passes only when the value is already set after
			// construction.
			if(gext.getGenerator() == null){
				continue;
			}
			loadCommandDescriptor(ext, gext);
			
			CommandRepository.addGenerator(gext);
		}
	}
	
	/**
	 * Static, so one flag covers the whole class, whichever path (doStart or the public
	 * loadExtensions) sets it first.
	 */
	private static boolean initialized = false;
	
	/**
	 * Entry point for callers outside the plugin lifecycle. It finds the plugin manager and this
	 * plugin, then runs the same loaders as doStart.
	 */
	public static void loadExtensions(){
		if(initialized){
			return;
		}
		
		// The flag is set before the plugin lookup, so a nested call made while the plugin is
		// being fetched returns at once instead of loading twice.
		initialized = true;
		// PluginManager.lookup is given CommandRepository's class to locate the manager.
		PluginManager manager = PluginManager.lookup(CommandRepository.class);
		CmdPlugin plugin = null;
		try {
			plugin = (CmdPlugin)manager.getPlugin(PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			System.err.println("Failed to get the command-line plugin.");
		}
		// When the plugin cannot be obtained nothing is loaded. Because the flag is already set,
		// later calls return early as well, so the lookup is not tried again.
		if(plugin == null){
			return;	
		}
		
		loadExtensions(manager, plugin);
	}

	/**
	 * Loaders run in a fixed order: command expressions are added before command extensions, then
	 * complement constructions, game solvers and generators.
	 */
	private static void loadExtensions(PluginManager manager, CmdPlugin plugin){
		loadCommandExpressions(manager, plugin);
		loadCommandExtensions(manager, plugin);
		loadComplementConstructionExtensions(manager, plugin);
		loadGameSolverExtensions(manager, plugin);
		loadGenerators(manager, plugin);
		
		// Deprecated extension points.
		loadComplementConstructionInterfaces(manager, plugin);
		// Deprecated points are read after all current ones, so their registrations reach
		// CommandRepository last.
		loadGameSolverInterfaces(manager, plugin);
	}

}
