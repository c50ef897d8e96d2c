/*
 * Two-level concurrent map from a first key to an inner concurrent map from a second key to a
 * value. Inner maps are created on first insertion for a first key and are never removed, even
 * once empty. size and keyPairs count and list (key1, key2) pairs rather than first keys.
 */
package org.pelrenex.goal.core.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentBinaryMap<K1, K2, V> extends ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> {

	private static final long serialVersionUID = 7402822987091979242L;
	
	public boolean contains(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> m = get(key1);
		if (m == null) {
			return false;
		}
		return m.containsKey(key2);
	}
	
	public void put(K1 key1, K2 key2, V value) {
		ConcurrentHashMap<K2, V> m = get(key1);
		if (m == null) {
			ConcurrentHashMap<K2, V> map = new ConcurrentHashMap<K2, V>();
			// If another thread inserted an inner map first, putIfAbsent returns that map and it
			// is used instead, so neither thread's value is lost.
			m = putIfAbsent(key1, map);
			if (m == null) {
				m = map;
			}
		}
		m.put(key2, value);
	}
	
	public void putIfAbsent(K1 key1, K2 key2, V value) {
		ConcurrentHashMap<K2, V> m = get(key1);
		if (m == null) {
			ConcurrentHashMap<K2, V> map = new ConcurrentHashMap<K2, V>();
			m = putIfAbsent(key1, map);
			if (m == null) {
				m = map;
			}
		}
		m.putIfAbsent(key2, value);
	}

	public V get(K1 key1, K2 key2) {
		Map<K2, V> m = get(key1);
		if (m == null) {
			return null;
		}
		return m.get(key2);
	}

	public V removeKey(K1 key1, K2 key2) {
		Map<K2, V> m = get(key1);
		if (m == null) {
			return null;
		}
		return m.remove(key2);
	}
	
	@Override
	public int size() {
		int i = 0;
		for (K1 key : keySet()) {
			Map<K2, V> m = get(key);
			if (m != null) {
				i += m.size();
			}
		}
		return i;
	}
	
	/**
	 * Builds a fresh snapshot set; first keys with empty inner maps contribute nothing.
	 */
	public Set<Pair<K1, K2>> keyPairs() {
		Set<Pair<K1, K2>> pairs = new HashSet<Pair<K1,K2>>();
		for (K1 key1 : keySet()) {
			Map<K2, V> m = get(key1);
			if (m == null) {
				continue;
			}
			for (K2 key2 : m.keySet()) {
				pairs.add(Pair.create(key1, key2));
			}
		}
		return pairs;
	}
}
