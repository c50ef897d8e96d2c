package org.pelrenex.goal.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Generator;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.gui.pref.OptionsPanel;

/**
 * Registry of the random generators declared by RandomGenerator extensions:
 * each name maps to a generator class and the class of its options panel. New
 * instances are made on every request.
 */
public class GeneratorRepository {

	private static Map<String, Class<? extends Generator<? extends Editable>>> generators = new LinkedHashMap<String, Class<? extends Generator<? extends Editable>>>();

	private static Map<String, Class<? extends OptionsPanel<?>>> panels = new LinkedHashMap<String, Class<? extends OptionsPanel<?>>>();

	private static void initialize() {
		try {
			UIPlugin.loadGenerators();
		} catch (Throwable e) {
			Loggers.UI.warning(e.getLocalizedMessage());
		}
	}

	public static void add(String name,
			Class<? extends Generator<? extends Editable>> generator,
			Class<? extends OptionsPanel<?>> options) {
		generators.put(name, generator);
		panels.put(name, options);
	}

	public static String[] getNames() {
		initialize();
		return generators.keySet().toArray(new String[0]);
	}

	/**
	 * @throws IllegalArgumentException
	 *             if no generator has the name or it cannot be instantiated.
	 */
	public static Generator<? extends Editable> getGenerator(String name) {
		initialize();
		return newInstance(generators.get(name), name);
	}

	/**
	 * @throws IllegalArgumentException
	 *             if no generator has the name or its options panel cannot be
	 *             instantiated.
	 */
	public static OptionsPanel<?> getOptionsPanel(String name) {
		initialize();
		return newInstance(panels.get(name), name);
	}

	private static <T> T newInstance(Class<? extends T> cls, String name) {
		if (cls == null) {
			throw new IllegalArgumentException("There is no random generator named " + name + ".");
		}
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Failed to create " + cls.getName() + ".", e);
		}
	}

}
