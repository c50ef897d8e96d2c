/*
 * Two-level map from a pair of keys to a value, stored as an outer HashMap from the first key to
 * inner HashMaps from the second key. put creates the inner map on first use. Lookups and removals
 * give false or null when the first key is absent.
 */
package org.pelrenex.goal.core.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BinaryMap<K1, K2, V> extends HashMap<K1, Map<K2, V>> {
	private static final long serialVersionUID = 7402822987091979242L;

	public boolean contains(K1 key1, K2 key2) {
		Map<K2, V> m = get(key1);
		if (m == null) {
			return false;
		}
		return m.containsKey(key2);
	}

	public void put(K1 key1, K2 key2, V value) {
		Map<K2, V> m = get(key1);
		if (m == null) {
			m = new HashMap<K2, V>();
			put(key1, m);
		}
		m.put(key2, value);
	}

	public V get(K1 key1, K2 key2) {
		Map<K2, V> m = get(key1);
		if (m == null) {
			return null;
		}
		return m.get(key2);
	}

	/**
	 * Removing the last pair under key1 leaves an empty inner map behind; it adds 0 to size and
	 * nothing to keyPairs.
	 */
	public V remove_2(K1 key1, K2 key2) {
		Map<K2, V> m = get(key1);
		if (m == null) {
			return null;
		}
		return m.remove(key2);
	}

	/**
	 * The same as remove_2.
	 */
	public V removeValue(K1 key1, K2 key2) {
		return remove_2(key1, key2);
	}

	/**
	 * All key pairs that map to a value.
	 */
	public Set<Pair<K1, K2>> keyPairs() {
		Set<Pair<K1, K2>> pairs = new HashSet<Pair<K1, K2>>();
		for (K1 key1 : keySet()) {
			for (K2 key2 : get(key1).keySet()) {
				pairs.add(Pair.create(key1, key2));
			}
		}
		return pairs;
	}

	/**
	 * Counts key pairs, not first keys: {a:{x,y}, b:{z}} gives 3 rather than 2.
	 */
	@Override
	public int size() {
		int i = 0;
		for (K1 key : keySet()) {
			i += get(key).size();
		}
		return i;
	}

}
