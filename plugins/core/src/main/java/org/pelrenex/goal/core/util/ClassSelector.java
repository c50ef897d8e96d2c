package org.pelrenex.goal.core.util;

import java.util.Collection;

/**
 * Picks, among registered classes, the one that fits an object best.
 */
public class ClassSelector {

	/**
	 * The most specific of the classes that the object is an instance of: a class is preferred
	 * over each of its superclasses and superinterfaces. Returns null when the object is an
	 * instance of none of them.
	 */
	public static Class<?> select(Collection<? extends Class<?>> classes, Object obj) {
		Class<?> best = null;
		for (Class<?> cls : classes) {
			if (cls.isInstance(obj) && (best == null || best.isAssignableFrom(cls))) {
				best = cls;
			}
		}
		return best;
	}

}
