/*
 * Maps component IDs to components in ascending ID order. Adding a component replaces any earlier
 * one with the same ID. remove and contains accept components and look them up by their ID.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.TreeMap;

public class GraphComponentMap<T extends GraphComponent> extends TreeMap<Integer, T> implements Cloneable {
	
	private static final long serialVersionUID = -5182274990657964475L;

	public GraphComponentMap() {
		
	}
	
	public <S extends T> GraphComponentMap(S[] cs) {
		this.addAll(cs);
	}
	
	public <S extends T> GraphComponentMap(Collection<S> cs) {
		this.addAll(cs);
	}
		
	public void add(T c) {
		this.put(c.getID(), c);
	}
	
	public <S extends T>  void addAll(S[] cs) {
		for (T c : cs) {
			this.put(c.getID(), c);
		}
	}
	
	public <S extends T> void addAll(Collection<S> cs) {
		for (T c : cs) {
			this.put(c.getID(), c);
		}
	}
	
	@Override
	public T remove(Object s) {
		T res = null;
		if (s instanceof GraphComponent) {
			GraphComponent c = (GraphComponent)s;
			res = super.remove(c.getID());
		} else {
			res = super.remove(s);
		}
		
		return res;
	}
	
	public boolean contains(T c) {
		return this.containsKey(c.getID());
	}
	
	/**
	 * Re-keys every component under its current ID, so entries stored under an older ID are moved.
	 * Components are re-added in the iteration order of a GraphComponentSet.
	 */
	public void reorder() {
		GraphComponentSet cs = new GraphComponentSet(this.values());
		this.clear();
		
		for (GraphComponent c : cs) {
			@SuppressWarnings("unchecked")
			T t = (T)c;
			this.add(t);
		}
	}

	protected GraphComponentMap<T> newInstance() {
		return new GraphComponentMap<T>();
	}

	@Override
	public GraphComponentMap<T> clone() {
		// Copies the entries into a fresh map from newInstance, so the copy holds the same
		// component objects under the same keys.
		GraphComponentMap<T> m = this.newInstance();
		m.putAll(this);
		
		return m;
	}
	
	public Object[] toArray() {
		return this.values().toArray();
	}
	
	public <S> S[] toArray(S[] a) {
		return this.values().toArray(a);
	}
}
