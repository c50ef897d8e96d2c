package org.pelrenex.goal.cmd;

import org.java.plugin.Plugin;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.game.GameSolver;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.util.PluginUtil;

/**
 * The start and stop hooks do nothing. Extensions are registered only when loadExtensions is
 * called.
 */
public class CmdPlugin extends Plugin {
	
	public static final String PLUGIN_ID = "org.pelrenex.goal.cmd";
	
	private static boolean initialized = false;
	
	@Override
	protected void doStart() throws Exception {
	}

	@Override
	protected void doStop() throws Exception {
	}

	/**
	 * Transforms "aaa" into "Aaa".
	 * 
	 * @param s
	 * @return
	 */
	private static String firstUpper(String s) {
		// An empty string is returned as is, and a single character is upper-cased. Otherwise the
		// rest is lower-cased, e.g. "nFA" becomes "Nfa". A null argument throws on length().
		int len = s.length();
		if (len <= 1) {
			return s.toUpperCase();
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}
	
	@SuppressWarnings("unchecked")
	private static void loadCommandExpressions(PluginManager manager, 
			CmdPlugin plugin) {
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "CommandExpression").getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);
			
			// Classes are loaded through the declaring plugin's class loader, because they belong
			// to that plugin and not to this one.
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			/*
			 * Load command extension
			 */
			DefaultCommandExtension cext = new DefaultCommandExtension();
			
			/*
			 * Get class name 
			 */
			String str = ext.getParameter("class").valueAsString();
			// Only the class is recorded for an expression. No instance is created at load time.
			Class<? extends CommandExpression> cls = null;
			try {
				// This cast is unchecked, so a class that does not implement CommandExpression is
				// not rejected here.
				cls = (Class<? extends CommandExpression>)classLoader.loadClass(str);
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + str + " cannot be found.");
			}
			if(cls == null) {
				continue;
			}
			cext.setCommandClass(cls);
			
			/*
			 * Get name
			 */
			String name = ext.getParameter("name").valueAsString();
			cext.setName(name);

			/*
			 * Get full name if any, otherwise generate one
			 */
			String full_name;
			Extension.Parameter param = ext.getParameter("full name");
			if(param != null) {
				full_name = param.valueAsString();
			} else {
				full_name = firstUpper(name);
			}
			cext.setFullName(full_name);

			/*
			 * get help
			 */
			String help = ext.getParameter("help").valueAsString();
			cext.setHelp(help);

			CommandRepository.addCommandExtension(cext);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void loadCommandExtensions(PluginManager manager, 
			CmdPlugin plugin) {

		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "CommandExtension").getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			/*
			 * Load command extension
			 */
			String str = ext.getParameter("class").valueAsString();
			Class<? extends CommandExtension> cls = null;
			try {
				// newInstance requires an accessible constructor without arguments. A missing one
				// or an abstract class raises InstantiationException, and only this extension is
				// skipped.
				cls = (Class<? extends CommandExtension>)classLoader.loadClass(str);
				
				/*
				 * Instantiate the command extension class. In case an exception
				 * is raised at this point, reports the error message and ignores
				 * that command.
				 */
				CommandExtension cext = cls.newInstance();
				
				/*
				 * Get name. After initializing the command extension object,
				 * first check if the name is given as an extension parameter.
				 * If so, use it to override the existing one.
				 */
				Extension.Parameter param = ext.getParameter("name");
				if(param != null) {
					String name = param.valueAsString();
					cext.setName(name);
				}
				
				/*
				 * Get full name if any, otherwise generate one
				 */
				String full_name;
				param = ext.getParameter("full name");
				if(param != null) {
					full_name = param.valueAsString();
				} else {
					// The full name comes from the parameter if given, else from the instance's
					// own non-empty full name, else from its name, e.g. "dfa" gives "Dfa".
					if(param == null &&
							(cext.getFullName() == null || 
							cext.getFullName().isEmpty())) {
						full_name = firstUpper(cext.getName());
					} else {
						full_name = cext.getFullName();
					}
				}
				cext.setFullName(full_name);
	
				/*
				 * get help
				 */
				param = ext.getParameter("help");
				if(param != null) {
					String help = param.valueAsString();
					cext.setHelp(help);
				}
	
				// Registration happens only after every setter succeeded. Any caught exception
				// skips just this extension and the loop continues.
				CommandRepository.addCommandExtension(cext);
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + str + " cannot be found.");
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				System.err.println("The command descriptor " + str + 
						" should have a constructor with empty argument.");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void loadComplementConstructionInterfaces(
			PluginManager manager, CmdPlugin plugin) {
		for (Extension ext : manager.getRegistry()
				.getExtensionPoint(plugin.getDescriptor().getId(), "ComplementConstructionInterface")
				.getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext
					.getDeclaringPluginDescriptor());

			/*
			 * Get interface class. If the class cannot be found or cannot be
			 * instantiated, the error is reported and the extension is skipped.
			 */
			ComplementConstructionInterface intf = null;
			Class<? extends ComplementConstructionInterface> intfCls = null;
			String str = ext.getParameter("class").valueAsString();
			try {
				intfCls = (Class<? extends ComplementConstructionInterface>) classLoader
						.loadClass(str);
				intf = intfCls.newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + str + " cannot be found.");
			} catch (InstantiationException e) {
				System.err.println("Failed to instantiate the complementation "
						+ "construction interface " + str + ". " + 
						"Please make sure that the solver has a constructor " + 
						"taking no argument " + "and resolve any runtime error " + 
						"in the constructor.");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			/*
			 * Now we get the complement construction interface object. In case
			 * it is null, then ignore the register operation.
			 */
			if (intf == null)
				continue;

			/*
			 * Set name (optional)
			 */
			Extension.Parameter param = ext.getParameter("name");
			if (param != null) {
				String name = param.valueAsString();
				intf.setName(name);
			}

			/*
			 * Set complement construction class
			 */
			param = ext.getParameter("construction");
			// The construction class is optional. If it cannot be found, the interface is still
			// registered without it.
			if (param != null) {
				String cname = param.valueAsString();
				try {
					Class<? extends ComplementConstruction<?, ?>> ccls = 
							(Class<? extends ComplementConstruction<?, ?>>) classLoader
							.loadClass(cname);

					intf.setConstructionClass(ccls);
				} catch (ClassNotFoundException e) {
					System.err.println("Class " + cname + " cannot be found.");
				}
			}

			/*
			 * Set help string
			 */
			param = ext.getParameter("help");
			if (param != null) {
				String help = param.valueAsString();
				intf.setHelp(help);
			}

			/*
			 * Set default type
			 */
			param = ext.getParameter("default for");
			// "default for" must match an AutomatonType constant name exactly. A missing or
			// unknown value registers the interface with no default type.
			AutomatonType type = null;
			if (param != null) {
				try {
					type = AutomatonType.valueOf(param.valueAsString());
				} catch (Exception e) {
					// ignored
				}
			}
			if (type == null) {
				CommandRepository.addComplementConstructionInterface(intf);
			} else {
				CommandRepository.addComplementConstructionInterface(intf, type);
			}
		}

	}
	
	@SuppressWarnings("unchecked")
	private static void loadGameSolvers(PluginManager manager, CmdPlugin plugin) {
		for(Extension ext : manager.getRegistry().getExtensionPoint(plugin.getDescriptor().getId(), "GameSolverInterface").getConnectedExtensions()) {
			
			PluginUtil.activatePlugin(manager, ext);
			
			ClassLoader classLoader = manager.getPluginClassLoader(ext.getDeclaringPluginDescriptor());

			/*
			 * Get interface class. If the class cannot be found or cannot be
			 * instantiated, the error is reported and the extension is skipped.
			 */
			GameSolverInterface intf = null;
			Class<? extends GameSolverInterface> intfCls = null;
			String str = ext.getParameter("class").valueAsString();
			try {
				intfCls = (Class<? extends GameSolverInterface>)classLoader.loadClass(str);
				intf = intfCls.newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + str + " cannot be found.");
				e.printStackTrace();
			} catch (InstantiationException e) {
				System.err.println("Failed to instantiate the game solver "
						+ "interface " + str + ". "
						+ "Please make sure that the interface has a constructor "
						+ "taking no argument.");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			/*
			 * Now we get the game solver interface object. In case it is null,
			 * then ignore the register operation.
			 */
			if(intf == null) {
				continue;
			}
			
			/*
			 * Set name
			 */
			String name = ext.getParameter("name").valueAsString();
			intf.setName(name);

			/*
			 * Set description
			 */
			String description = ext.getParameter("description").valueAsString();
			intf.setDescription(description);

			/*
			 * Set help string
			 */
			String help = ext.getParameter("help").valueAsString();
			intf.setHelp(help);
			
			GameSolver<?> solver = null;

			/*
			 * Get solver class. If the class cannot be found or cannot be
			 * instantiated, the error is reported and the extension is skipped.
			 */
			Class<? extends GameSolver<?>> solverCls = null;
			String solvercls = ext.getParameter("solver").valueAsString();
			try {
				solverCls = (Class<? extends GameSolver<?>>)classLoader.loadClass(solvercls);
				solver = solverCls.newInstance();
			} catch (ClassNotFoundException e) {
				System.err.println("Class " + solvercls + " cannot be found.");
				e.printStackTrace();
			} catch (InstantiationException e) {
				System.err.println("Failed to instantiate the game solver "
						+ solvercls + ". " + 
						"Please make sure that the solver has a constructor "
						+ "taking no argument "
						+ "and resolve any runtime error in the constructor.");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			/*
			 * Now we get the game solver object. In case it is null, then 
			 * ignore the register operation.
			 */
			if(solver == null) {
				// A solver that fails to load discards the whole interface, even though its name,
				// description and help were already set.
				continue;
			}
					
			/*
			 * Set solver in the interface
			 */
			intf.setSolver(solver);

			/*
			 * Register the game solver interface to the repository
			 */
			CommandRepository.addGameSolver(name, intf);
		}
	}
	
	public static void loadExtensions() {
		// The flag is set before anything loads. A failed or partial load, including a missing
		// plugin, is therefore never retried by later calls.
		if(initialized) return;
		
		initialized = true;
		
		PluginManager manager = PluginManager.lookup(CommandRepository.class);
		
		CmdPlugin plugin = null;

		try {
			plugin = (CmdPlugin)manager.getPlugin(CmdPlugin.PLUGIN_ID);
		} catch (PluginLifecycleException e) {
			System.err.println("Failed to get the command-line plugin.");
		}
		
		if(plugin == null) return;
		
		/*
		 * Load command expressions
		 */
		loadCommandExpressions(manager, plugin);
		
		/*
		 * Load command extensions
		 */
		loadCommandExtensions(manager, plugin);
		
		/*
		 * Load complement construction interfaces
		 */
		loadComplementConstructionInterfaces(manager, plugin);
		
		/*
		 * Load game solvers
		 */
		loadGameSolvers(manager, plugin);
	}	
}
