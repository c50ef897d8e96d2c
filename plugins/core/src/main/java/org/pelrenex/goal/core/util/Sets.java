package org.pelrenex.goal.core.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.aut.State;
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
	
	/**
	 * The states of set2 that are also in the collection, e.g. a StateList.
	 */
	public static StateSet intersect(Collection<State> states, StateSet set2) {
		StateSet set = new StateSet();
		for (State s : set2) {
			if (states.contains(s)) {
				set.add(s);
			}
		}
		return set;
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
	
	public static boolean disjoint(Set<?> set1, Set<?> set2) {
		return Collections.disjoint(set1, set2);
	}
	
	/**
	 * Adds the image of every element of src under f to dst and returns dst.
	 */
	public static <A, B> Set<B> map(Function<A, B> f, Collection<? extends A> src, Set<B> dst) {
		for (A a : src) {
			dst.add(f.apply(a));
		}
		return dst;
	}
	
	/**
	 * The unions of one set from sets1 with one set from sets2, for every such pair, e.g.
	 * {{a}, {b}} and {{c}} give {{a, c}, {b, c}}.
	 */
	public static <T> Set<Set<T>> join(Set<Set<T>> sets1, Set<Set<T>> sets2) {
		Set<Set<T>> res = new HashSet<Set<T>>();
		for (Set<T> s1 : sets1) {
			for (Set<T> s2 : sets2) {
				res.add(union(s1, s2, new HashSet<T>()));
			}
		}
		return res;
	}
}
