/*
 * Holds static registries of commands, complementation constructions and game solvers, each in a
 * TreeMap so that name listings come out sorted. Every public accessor first calls initialize(),
 * which asks CmdPlugin to load extensions; a failure there is only logged as a warning. Command
 * names are stored and looked up lower-cased, while construction and solver names are
 * case-sensitive. getCommand turns a registered extension into a CommandExpression by reflection,
 * and getClosestCommands suggests near matches for a mistyped command name.
 */
package org.pelrenex.goal.cmd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.util.Strings;

public class CommandRepository {
	/**
	 * Keyed by lower-cased command name, so "Complement" and "complement" replace each other.
	 */
	private static final Map<String, CommandExtension> map = new TreeMap<String, CommandExtension>();
	
	private static final Map<String, ComplementConstructionInterface> cmap = new TreeMap<String, ComplementConstructionInterface>();
	/**
	 * Maps an automaton type to its default construction; with no comparator the TreeMap orders
	 * AutomatonType keys by their natural ordering.
	 */
	private static final Map<AutomatonType, ComplementConstructionInterface> default_cmap = new TreeMap<AutomatonType, ComplementConstructionInterface>();

	private static final Map<String, GameSolverInterface> smap = new TreeMap<String, GameSolverInterface>();
	
	private static void initialize(){
		try {
			CmdPlugin.loadExtensions();
		} catch (Throwable e) {
			// Any Throwable, including Errors raised while loading classes, is swallowed here, so
			// registry calls never fail because of extension loading.
			Loggers.CMD.warning(e.getLocalizedMessage());
		}
	}
	
	public static void addCommandExtension(CommandExtension ext){
		initialize();
		map.put(ext.getName().toLowerCase(), ext);
	}
	
	public static CommandExtension getCommandExtension(String name){
		initialize();
		return map.get(name.toLowerCase());
	}
	
	public static boolean hasCommand(String name) {
		initialize();
		return map.containsKey(name.toLowerCase());
	}
	
	public static String[] getCommandNames(){
		initialize();
		return map.keySet().toArray(new String[0]);
	}
	
	public static CommandExpression getCommand(String name, List<Expression> args) throws EvaluationException{
		initialize();
		// An unknown name yields null rather than an exception.
		CommandExtension ext = map.get(name.toLowerCase());
		if(ext == null){
			return null;
		}
		Class<? extends CommandExpression> cls = ext.getCommandClass();
		CommandExpression cmd = null;
		try {
			// The command class must declare a public constructor that takes a single List. The
			// argument list is passed to it unchanged, and the name is then set in the case the
			// caller used.
			Constructor<? extends CommandExpression> constr = cls.getConstructor(
					new Class<?>[]{ List.class });
			cmd = constr.newInstance(args);
			cmd.setName(name);
		} catch (InstantiationException e) {
			throw new EvaluationException("Failed to instantiate the class " + cls 
					+ ". Please make sure the class is a static class with a constructor that takes no parameter.");
		} catch (IllegalAccessException e) {
			throw new EvaluationException("Failed to instantiate the class " + cls 
					+ " by illegal access.");
		} catch (NoSuchMethodException e) {
			throw new EvaluationException("The command class " + cls 
					+ " is expected to have a constructor which takes a list of Expression as the only argument.");
		} catch (SecurityException e) {
			throw new EvaluationException(e);
		} catch (IllegalArgumentException e){
			throw new EvaluationException(e);
		} catch (InvocationTargetException e){
			throw new EvaluationException("Failed to instantiate the command \"" + name
					+ "\" with arguments \""
					+ Strings.concat(args, " ")
					+ "\".");
		}
		return cmd;
	}
	
	public static void addComplementConstructionInterface(ComplementConstructionInterface intf){
		initialize();
		cmap.put(intf.getName(), intf);
	}
	
	public static void addComplementConstructionInterface(ComplementConstructionInterface intf, AutomatonType type){
		initialize();
		cmap.put(intf.getName(), intf);
		// Besides being registered under its name, the interface becomes the default for the type
		// and replaces any earlier default.
		default_cmap.put(type, intf);
	}
	
	public static String[] getComplementConstructionInterfaceNames(){
		initialize();
		return cmap.keySet().toArray(new String[0]);
	}

	public static ComplementConstructionInterface getComplementConstructionInterface(String name) {
		initialize();
		return cmap.get(name);
	}
	
	public static ComplementConstructionInterface getDefaultComplementConstructionInterface(AutomatonType type) {
		initialize();
		return default_cmap.get(type);
	}
	
	public static Map<AutomatonType, ComplementConstructionInterface> 
	getDefaultComplementConstructionInterface(){
		initialize();
		// Returns a copy, so callers cannot alter the default registry through it.
		Map<AutomatonType, ComplementConstructionInterface> map =
			new TreeMap<AutomatonType, ComplementConstructionInterface>();
		map.putAll(default_cmap);
		return map;
	}

	public static void addGameSolver(String name, GameSolverInterface solver){
		initialize();
		smap.put(name, solver);
	}
	
	public static GameSolverInterface getGameSolver(String name){
		initialize();
		return smap.get(name);
	}
	
	public static String[] getGameSolverNames(){
		initialize();
		return smap.keySet().toArray(new String[0]);
	}
	
	public static Collection<String> getClosestCommands(String name) {
		name = name.toLowerCase();
		String[] names = getCommandNames();
		
		if(names.length == 0){
			return new ArrayList<String>();
		}
		
		// keys in descending order, so the first key is the longest common prefix
		Map<Integer, Collection<String>> prefix_map = 
			new TreeMap<Integer, Collection<String>>(
		new Comparator<Integer>(){
			@Override
			public int compare(Integer n, Integer m) {
				if(n == m)return 0;
				if(n < m) return 1;
				return -1;
			}
		});

		Map<Integer, Collection<String>> edit_map = 
			new TreeMap<Integer, Collection<String>>();
		
		// Each name is filed twice, once under the length of its common prefix with the query and
		// once under its editing cost. The TreeSets keep each bucket sorted and free of
		// duplicates.
		for(String n : names){
			int len = Strings.getLongestCommonPrefix(name, n).length();
			Collection<String> c = prefix_map.get(len);
			if(c == null){
				c = new TreeSet<String>();
				prefix_map.put(len, c);
			}
			c.add(n);
			
			int cost = Strings.getMinimalEditingCost(name, n);
			c = edit_map.get(cost);
			if(c == null){
				c = new TreeSet<String>();
				edit_map.put(cost, c);
			}
			c.add(n);
		}
		
		int max = prefix_map.keySet().iterator().next();
		
		// Prefix matches are used only when the best shared prefix is non-empty and at most two
		// characters shorter than the query. For "complemnt" (9 chars) and "complement", the
		// prefix "complem" has 7 characters; 7 is not below 9 - 2, so the prefix bucket is
		// returned. For "xyz" no name shares a prefix, so the names with the lowest editing cost
		// are returned instead.
		if(max < name.length() - 2 || max <= 0){
			return edit_map.get(edit_map.keySet().iterator().next());
		}
		
		return prefix_map.get(max);
	}
}
