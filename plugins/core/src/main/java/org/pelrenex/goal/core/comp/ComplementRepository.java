/*
 * Keeps a static registry from construction names to classes and builds constructions by
 * reflection. The registry is a TreeMap, so names come back sorted, and adding a name again
 * replaces its class. The three-argument get first looks for a constructor taking an automaton and
 * options, then falls back to the two-argument one.
 */
package org.pelrenex.goal.core.comp;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.TreeMap;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;

public class ComplementRepository {

	private static Map<String, Class<? extends ComplementConstruction<?, ?>>> map = new TreeMap<String, Class<? extends ComplementConstruction<?, ?>>>();

	public static void add(String name,
			Class<? extends ComplementConstruction<?, ?>> cls) {
		map.put(name, cls);
	}
	
	public static String[] getNames() {
		return map.keySet().toArray(new String[0]);
	}
	
	public static Class<? extends ComplementConstruction<?, ?>> getClass(String name) {
		return map.get(name);
	}

	public static ComplementConstruction<?,?> get(String name, Automaton aut) {
		ComplementConstruction<?,?> comp = null;
		Class<? extends ComplementConstruction<?, ?>> cls = map.get(name);

		try {
			// getConstructor matches parameter types exactly, so only a constructor declared for
			// the automaton's runtime class is found; failures like this are printed and null is
			// returned.
			Constructor<? extends ComplementConstruction<?, ?>> constructor = cls.getConstructor(aut.getClass());
			comp = constructor.newInstance(aut);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the constructor become IllegalArgumentException, carrying the
			// cause's message when it is non-empty, otherwise a generic one naming the
			// construction.
			String msg = null;

			Throwable cause = e.getCause();

			if (cause != null && cause.getLocalizedMessage() != null
					&& !cause.getLocalizedMessage().isEmpty()) {
				msg = cause.getLocalizedMessage();
			} else {
				msg = "The complementation construction, " + name
						+ ", cannot be applied to the input automaton.";
			}

			throw new IllegalArgumentException(msg);
		}

		return comp;
	}

	/**
	 * The construction with the given options: a constructor taking the automaton and options is
	 * used, the options being converted to the options class it takes; without one, the
	 * construction gets the default options.
	 */
	public static ComplementConstruction<?,?> get(String name, Automaton aut, Properties options) {
		Class<? extends ComplementConstruction<?, ?>> cls = map.get(name);
		if (cls == null) {
			return null;
		}
		for (Constructor<?> c : cls.getConstructors()) {
			Class<?>[] params = c.getParameterTypes();
			// Unlike the other get, this test accepts any constructor whose first parameter type
			// the automaton is an instance of.
			if (params.length == 2 && params[0].isInstance(aut)
					&& Properties.class.isAssignableFrom(params[1])) {
				try {
					// Options of the wanted class are passed as they are; any other Properties is
					// converted through that class's public constructor taking a Properties.
					Object opt = params[1].isInstance(options) ? options
							: params[1].getConstructor(Properties.class).newInstance(options);
					return (ComplementConstruction<?, ?>) c.newInstance(aut, opt);
				} catch (InvocationTargetException e) {
					throw new IllegalArgumentException(e.getCause() != null
							&& e.getCause().getLocalizedMessage() != null ? e.getCause().getLocalizedMessage()
							: "The complementation construction, " + name
									+ ", cannot be applied to the input automaton.");
				} catch (ReflectiveOperationException e) {
					// Other reflective failures are printed and the next constructor is tried.
					e.printStackTrace();
				}
			}
		}
		return get(name, aut);
	}
}
