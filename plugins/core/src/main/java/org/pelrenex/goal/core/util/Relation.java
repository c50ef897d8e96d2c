/*
 * Stores a binary relation as a map from each element to the set of elements it directly relates
 * to. The reflexive, symmetric and transitive flags do not change what is stored. getRelated
 * applies them when asked, and hasRelation and getEquivalenceClasses build on it. Methods that
 * touch the map are synchronized on the instance, except getRelation, which returns the live map
 * without locking.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Relation<T> {
	private Map<T, Set<T>> map;
	
	/**
	 * The three properties are fixed at construction and apply to queries only; addRelation never
	 * stores reverse or implied pairs.
	 */
	private final boolean reflexive;
	
	private final boolean symmetry;
	
	private final boolean transitive;
	
	public Relation() {
		this(false, false, false);
	}
	
	public Relation(boolean r, boolean s, boolean t) {
		map = new HashMap<T, Set<T>>();
		reflexive = r;
		symmetry = s;
		transitive = t;
	}
	
	public synchronized void clear() {
		map.clear();
	}
	
	/**
	 * Empties the element's set but keeps its key, so it stays in getDomain().
	 */
	public synchronized void clear(T o) {
		Set<T> set = map.get(o);
		if (set != null) {
			set.clear();
		}
	}
	
	/**
	 * Returns the live key set, so later changes show through it.
	 */
	public synchronized Set<T> getDomain() {
		return map.keySet();
	}
	
	public synchronized void addRelation(Relation<T> r) {
		for (T t : r.map.keySet()) {
			Set<T> set = map.get(t);
			if (set == null) {
				set = new HashSet<T>();
				map.put(t, set);
			}
			set.addAll(r.map.get(t));
		}
	}
	
	public synchronized void addRelation(T o1, T o2) {
		Set<T> set = map.get(o1);
		if (set == null) {
			set = new HashSet<T>();
			map.put(o1, set);
		}
		set.add(o2);
	}
	
	public synchronized void addRelation(T o, Collection<T> os) {
		Set<T> set = map.get(o);
		if (set == null) {
			set = new HashSet<T>();
			map.put(o, set);
		}
		set.addAll(os);
	}
	
	public synchronized boolean removeRelation(T o1, T o2) {
		boolean b = false;
		Set<T> set = map.get(o1);
		if (set != null) {
			b = set.remove(o2);
		}
		// With symmetry the reverse pair is also removed, but the result reports only whether the
		// forward pair existed.
		if (symmetry) {
			set = map.get(o2);
			if (set != null) {
				set.remove(o1);
			}
		}
		return b;
	}
	
	public synchronized boolean removeRelation(T o, Collection<T> os) {
		boolean b = false;
		for (T t : os) {
			boolean removed = this.removeRelation(o, t);
			b = b || removed;
		}
		return b;
	}
	
	public synchronized boolean hasRelation(T o1, T o2) {
		return this.getRelated(o1).contains(o2);
	}
	
	/**
	 * For a→b and b→c with the transitive flag set, getRelated(a) gives {b, c}, plus a itself when
	 * the relation is reflexive.
	 */
	public synchronized Set<T> getRelated(T o) {
		Set<T> set = getRelated(o, new HashSet<T>());
		if (reflexive) {
			set.add(o);
		}
		return set;
	}
	
	/**
	 * visited stops the recursion from looping on cycles such as a→b→a; the result is always a
	 * fresh set, never the stored one.
	 */
	private synchronized Set<T> getRelated(T o, Set<T> visited) {
		visited.add(o);
		
		Set<T> set = map.get(o);
		if (set == null) {
			set = new HashSet<T>();
		} else {
			set = new HashSet<T>(set);
		}
		
		if (symmetry) {
			// Symmetric lookup scans every key for sets that contain o, because reverse pairs are
			// not stored.
			for (T key : map.keySet()) {
				if (map.get(key).contains(o)) {
					set.add(key);
				}
			}
		}
		
		if (transitive) {
			Set<T> snapshot = new HashSet<T>();
			snapshot.addAll(set);
			for (T t : snapshot) {
				if (visited.contains(t)) {
					continue;
				}
				set.addAll(getRelated(t, visited));
				visited.add(t);
			}
			return set;
		} else {
			return set;
		}
	}
	
	public Map<T, Set<T>> getRelation() {
		return map;
	}
	
	/**
	 * Classes are built only from keys, so elements that only appear as targets are left out.
	 */
	public synchronized Set<Set<T>> getEquivalenceClasses() {
		Set<Set<T>> ret = new HashSet<Set<T>>();
		for (T o1 : map.keySet()) {
			for (T o2 : map.keySet()) {
				if (this.hasRelation(o1, o2) && this.hasRelation(o2, o1)) {
					Set<T> set = null;
					for (Set<T> s : ret) {
						if (s.contains(o1) || s.contains(o2)) {
							set = s;
							break;
						}
					}
					if (set == null) {
						set = new HashSet<T>();
					} else {
						// The set is taken out before it is mutated because its hash changes once
						// elements are added, and a HashSet holding it would no longer find it.
						ret.remove(set);
					}
					set.add(o1);
					set.add(o2);
					ret.add(set);
				}
			}
		}
		return ret;
	}
	
	@Override 
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (T t : map.keySet()) {
			sb.append(t + ": " + map.get(t).toString() + "\n");
		}
		return sb.toString();
	}
}
