package org.pelrenex.goal.core.aut.opt;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * The simulations declared by the plug-ins (extension points Simulation and Simulation2), by name.
 * Each is registered with the type of automata it works on, and is built for an automaton through
 * its constructor taking one automaton (Simulation) or two automata (Simulation2).
 */
public class SimulationRepository {

	private static final Map<String, Class<?>> types = new LinkedHashMap<String, Class<?>>();
	private static final Map<String, Class<? extends Simulation>> simulations = new LinkedHashMap<String, Class<? extends Simulation>>();

	private static final Map<String, Class<?>> types2 = new LinkedHashMap<String, Class<?>>();
	private static final Map<String, Class<? extends Simulation2>> simulations2 = new LinkedHashMap<String, Class<? extends Simulation2>>();

	private SimulationRepository() {
	}

	public static synchronized void addSimulation(String name, Class<?> type, Class<? extends Simulation> cls) {
		types.put(name, type);
		simulations.put(name, cls);
	}

	public static synchronized void addSimulation2(String name, Class<?> type, Class<? extends Simulation2> cls) {
		types2.put(name, type);
		simulations2.put(name, cls);
	}

	public static synchronized Collection<String> getNames() {
		return simulations.keySet();
	}

	public static synchronized Collection<String> getNames2() {
		return simulations2.keySet();
	}

	/**
	 * Builds the simulation registered under <code>name</code> for <code>aut</code>. An unknown
	 * name or an automaton of another type gives an UnsupportedException.
	 */
	public static synchronized Simulation getSimulation(String name, FSA aut) throws UnsupportedException {
		Class<? extends Simulation> cls = simulations.get(name);
		if (cls == null) {
			throw new UnsupportedException("Unknown simulation: " + name);
		}
		if (!types.get(name).isInstance(aut)) {
			throw new UnsupportedException("The simulation " + name + " does not support this automaton.");
		}
		return create(cls, new Class<?>[] { FSA.class }, aut);
	}

	/**
	 * The simulation named by the Simulation preference.
	 */
	public static Simulation getSimulation(FSA aut) throws UnsupportedException {
		return getSimulation(Preference.getPreference(Preference.SimulationKey), aut);
	}

	public static synchronized Simulation2 getSimulation2(String name, FSA aut1, FSA aut2) throws UnsupportedException {
		Class<? extends Simulation2> cls = simulations2.get(name);
		if (cls == null) {
			throw new UnsupportedException("Unknown simulation: " + name);
		}
		if (!types2.get(name).isInstance(aut1) || !types2.get(name).isInstance(aut2)) {
			throw new UnsupportedException("The simulation " + name + " does not support these automata.");
		}
		return create(cls, new Class<?>[] { FSA.class, FSA.class }, aut1, aut2);
	}

	/**
	 * The simulation named by the Simulation2 preference.
	 */
	public static Simulation2 getSimulation2(FSA aut1, FSA aut2) throws UnsupportedException {
		return getSimulation2(Preference.getPreference(Preference.Simulation2Key), aut1, aut2);
	}

	private static <T> T create(Class<? extends T> cls, Class<?>[] params, Object... args) throws UnsupportedException {
		try {
			return cls.getConstructor(params).newInstance(args);
		} catch (InvocationTargetException e) {
			// An IllegalArgumentException of the constructor tells the input is not supported.
			throw new UnsupportedException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new UnsupportedException(e);
		}
	}
}
