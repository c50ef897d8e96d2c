/*
 * Holds process-wide static registries of commands, complement constructions, game solvers and
 * generators, each in a TreeMap so that name listings come out sorted. Commands are keyed by their
 * lower-cased name, which makes lookup case-insensitive, while the other registries use names
 * exactly as given. Most accessors first call initialize, which asks CmdPlugin to load extensions
 * and only logs failures, so registration and lookup keep working when loading breaks. getCommand
 * turns a registered extension plus argument expressions into a ready CommandExpression, and
 * getClosestCommands suggests names for a mistyped one.
 */
package org.pelrenex.goal.cmd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.util.Strings;

public class CommandRepository {
	
	// The map storing all commands, including plugins
	private static final Map<String, CommandExtension> map = new TreeMap<String, CommandExtension>();
	
	/**
	 * Complement constructions keyed by exact, case-sensitive name.
	 */
	private static final Map<String, ComplementConstructionExtension> cmap = new TreeMap<String, ComplementConstructionExtension>();
	
	/**
	 * Holds at most one default construction per automaton type; registering another for the same
	 * type replaces it.
	 */
	private static final Map<AutomatonType, ComplementConstructionExtension> default_cmap = new TreeMap<AutomatonType, ComplementConstructionExtension>();
	
	private static final Map<String, GameSolverExtension> smap = new TreeMap<String, GameSolverExtension>();
	
	private static final Map<String, GeneratorExtension> gmap = new TreeMap<String, GeneratorExtension>();
	
	/**
	 * Any Throwable from loading is caught and logged as a warning, so callers never see a loading
	 * failure.
	 */
	private static void initialize() {
		try{
			CmdPlugin.loadExtensions();	
		}
		catch (Throwable e) {
			Loggers.CMD.warning(e.getLocalizedMessage());
		}		
	}
		
	/**
	 * A name differing only in case from an existing one replaces that extension.
	 */
	public static void addCommandExtension(CommandExtension ext) {
		initialize();
		map.put(ext.getName().toLowerCase(), ext);
	}

	public static CommandExtension getCommandExtension(String name) {
		initialize();
		return map.get(name.toLowerCase());
	}

	public static boolean hasCommand(String name) {
		initialize();
		return map.containsKey(name.toLowerCase());
	}

	public static String[] getCommandNames() {
		initialize();
		return map.keySet().toArray(new String[0]);
	}

	/**
	 * Returns null for an unknown name. An AbstractCommandExtension with no command class parses
	 * the arguments itself, and its IllegalArgumentException becomes an EvaluationException.
	 * Otherwise the class is built reflectively through a public constructor taking the argument
	 * list, and it gets the name as the caller typed it, not lower-cased.
	 */
	public static CommandExpression getCommand(String name, List<Expression> args) throws EvaluationException {
		initialize();
		CommandExtension ext = map.get(name.toLowerCase());
		if (ext == null) {
			return null;
		}

		Class<? extends CommandExpression> cls = ext.getCommandClass();
		CommandExpression cmd = null;
		if (cls == null && ext instanceof AbstractCommandExtension) {
			try {
				return ((AbstractCommandExtension) ext).parse(args);
			} catch (IllegalArgumentException e) {
				throw new EvaluationException(e.getMessage());
			}
		}
		
		try {
			Constructor<? extends CommandExpression> constr = cls.getConstructor(List.class);
			cmd = constr.newInstance(args);	
			cmd.setName(name);
		} catch (InstantiationException e) {
			throw new EvaluationException("Failed to instantiate the class "
					+ cls
					+ ". Please make sure the class is a static class with a constructor that takes no parameter.");
		} catch (IllegalAccessException e) {
			throw new EvaluationException("Failed to instantiate the class "
					+ cls + " by illegal access.");
		} catch (NoSuchMethodException e) {			
			throw new EvaluationException("The command class " + cls +
					" is expected to have a constructor which takes a list of Expression as the only argument.");
		} catch (SecurityException e) {
			throw new EvaluationException(e);
		} catch (IllegalArgumentException e) {
			throw new EvaluationException(e);
		} catch (InvocationTargetException e) {
			// A command that rejects its arguments reports its own message.
			if (e.getCause() instanceof EvaluationException) {
				throw (EvaluationException) e.getCause();
			}
			throw new EvaluationException("Failed to instantiate the command "
					+ "\"" + name + "\"" + " with arguments "
					+ "\"" + Strings.concat(args, " ") + "\".");
		}

		return cmd;
	}
	
	@Deprecated
	public static void addComplementConstructionInterface(ComplementConstructionInterface intf) {
		initialize();
		cmap.put(intf.getName(), intf);
	}
	
	@Deprecated
	public static void addComplementConstructionInterface(ComplementConstructionInterface intf, AutomatonType type) {
		initialize();
		cmap.put(intf.getName(), intf);
		default_cmap.put(type, intf);
	}
	
	public static void addComplementConstruction(ComplementConstructionExtension ext) {
		initialize();
		cmap.put(ext.getName(), ext);
	}
	
	public static void addComplementConstruction(ComplementConstructionExtension ext, AutomatonType type) {
		initialize();
		cmap.put(ext.getName(), ext);
		default_cmap.put(type, ext);
	}
	
	public static String[] getComplementConstructionNames() {
		initialize();
		return cmap.keySet().toArray(new String[0]);
	}
	
	public static ComplementConstructionExtension getComplementConstruction(String name) {
		initialize();
		return cmap.get(name);
	}
	
	public static ComplementConstructionExtension getDefaultComplementConstruction(AutomatonType type) {
		initialize();
		return default_cmap.get(type);
	}
	
	/**
	 * Returns a copy, so changes made by the caller leave the registry untouched.
	 */
	public static Map<AutomatonType, ComplementConstructionExtension> getDefaultComplementConstructions() {
		initialize();
		Map<AutomatonType, ComplementConstructionExtension> map = new TreeMap<AutomatonType, ComplementConstructionExtension>();
		map.putAll(default_cmap);
		return map;
	}
	
	@Deprecated
	public static void addGameSolver(String name, GameSolverExtension solver) {
		initialize();
		smap.put(name, solver);
	}
	
	public static void addGameSolver(GameSolverExtension solver) {
		initialize();
		smap.put(solver.getName(), solver);
	}

	public static GameSolverExtension getGameSolver(String name) {
		initialize();
		return smap.get(name);
	}
	
	public static String[] getGameSolverNames() {		
		return smap.keySet().toArray(new String[0]);
	}
	
	public static final void addGenerator(GeneratorExtension ext) {
		gmap.put(ext.getName(), ext);
	}
	
	public static final GeneratorExtension getGenerator(String name) {
		initialize();
		return gmap.get(name);
	}	
	
	public static final Set<String> getGeneratorNames() {
		initialize();
		// This is the registry's live key view, so it reflects later registrations.
		return gmap.keySet();
	}	
	
	public static final Collection<GeneratorExtension> getGenerators() {
		initialize();
		// Likewise a live view of the registered generators.
		return gmap.values();
	}

	/**
	 * Suggests commands for a mistyped name. Names are grouped by the length of the prefix they
	 * share with it and by their edit cost; the best prefix group wins when that prefix is long
	 * enough, and otherwise the cheapest edit group wins.
	 */
	public static Collection<String> getClosestCommands(String name) {
		name = name.toLowerCase();
		String[] names = getCommandNames();
		if (names.length == 0) {
			return new ArrayList<String>();
		}
		// Sorted in descending order so that the longest common prefix comes first
		Map<Integer, Collection<String>> prefix_map = new TreeMap<Integer, Collection<String>>(
				new Comparator<Integer>() {
					@Override
					public int compare(Integer n, Integer m) {
						if (n == m)
							return 0;
						if (n < m)
							return 1;
						return -1;
					}
				});

		Map<Integer, Collection<String>> edit_map = new TreeMap<Integer, Collection<String>>();

		for (String n : names) {
			int len = Strings.getLongestCommonPrefix(name, n).length();
			Collection<String> c = prefix_map.get(len);
			if (c == null) {
				c = new TreeSet<String>();
				prefix_map.put(len, c);
			}
			c.add(n);

			int cost = Strings.getMinimalEditingCost(name, n);
			c = edit_map.get(cost);
			if (c == null) {
				c = new TreeSet<String>();
				edit_map.put(cost, c);
			}
			c.add(n);

		}

		// With the reversed comparator, the first key is the longest shared prefix found.
		int max = prefix_map.keySet().iterator().next();
		// The prefix must be non-empty and cover all but at most two characters of the typed name:
		// for a 6-character name, a command sharing its first 4 characters qualifies, but one
		// sharing only 3 does not.
		if (max >= (name.length() - 2) && max > 0) {
			return prefix_map.get(max);
		}
		// Otherwise every name at the lowest edit cost is returned, in sorted order.
		return edit_map.get(edit_map.keySet().iterator().next());

	}


}
