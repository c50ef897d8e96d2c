package org.pelrenex.goal.core.util;

import java.util.Set;

import org.pelrenex.goal.core.aut.StateSet;

public class Sets {
	
	/**
	 * The result set is cleared before filling, so it must not be set1 or set2, or the inputs are
	 * lost.
	 */
	public static <T> Set<T> intersect(Set<T> set1, Set<T> set2, Set<T> set) {
		set.clear();
		for (T t : set1) {
			if (set2.contains(t)) {
				set.add(t);
			}
		}
		return set;
	}
	
	public static StateSet intersect(StateSet set1, StateSet set2) {
		// The cast holds because the generic method returns the very set it was given.
		return (StateSet) intersect(set1, set2, new StateSet());
	}
	
	public static <T> Set<T> union(Set<T> set1, Set<T> set2, Set<T> set) {
		set.clear();
		// Order matters here: copy set1 first, then add or remove set2.
		set.addAll(set1);
		set.addAll(set2);
		return set;
	}
	
	public static StateSet union(StateSet set1, StateSet set2) {
		return (StateSet) union(set1, set2, new StateSet());
	}
	
	public static <T> Set<T> subtract(Set<T> set1, Set<T> set2, Set<T> set) {
		set.clear();
		set.addAll(set1);
		set.removeAll(set2);
		return set;
	}
	
	public static StateSet subtract(StateSet set1, StateSet set2) {
		return (StateSet) subtract(set1, set2, new StateSet());
	}
}
