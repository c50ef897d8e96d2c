package org.pelrenex.goal.core.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Three-level map from key1 to key2 to key3 to value, the three-key counterpart of BinaryMap.
 * Inner maps are created on the first put for their keys.
 */
public class TrinaryMap<K1, K2, K3, V> extends HashMap<K1, Map<K2, Map<K3, V>>> {
	private static final long serialVersionUID = -2365084127963351472L;

	public boolean contains(K1 key1, K2 key2, K3 key3) {
		Map<K3, V> m = getInner(key1, key2);
		return m != null && m.containsKey(key3);
	}

	public void put(K1 key1, K2 key2, K3 key3, V value) {
		Map<K2, Map<K3, V>> m2 = get(key1);
		if (m2 == null) {
			m2 = new HashMap<K2, Map<K3, V>>();
			put(key1, m2);
		}
		Map<K3, V> m3 = m2.get(key2);
		if (m3 == null) {
			m3 = new HashMap<K3, V>();
			m2.put(key2, m3);
		}
		m3.put(key3, value);
	}

	public V get(K1 key1, K2 key2, K3 key3) {
		Map<K3, V> m = getInner(key1, key2);
		return m == null ? null : m.get(key3);
	}

	public V remove(K1 key1, K2 key2, K3 key3) {
		Map<K3, V> m = getInner(key1, key2);
		return m == null ? null : m.remove(key3);
	}

	private Map<K3, V> getInner(K1 key1, K2 key2) {
		Map<K2, Map<K3, V>> m = get(key1);
		return m == null ? null : m.get(key2);
	}

	/**
	 * All key triples that map to a value.
	 */
	public Set<Triple<K1, K2, K3>> keyTriples() {
		Set<Triple<K1, K2, K3>> triples = new HashSet<Triple<K1, K2, K3>>();
		for (Map.Entry<K1, Map<K2, Map<K3, V>>> e1 : entrySet()) {
			for (Map.Entry<K2, Map<K3, V>> e2 : e1.getValue().entrySet()) {
				for (K3 key3 : e2.getValue().keySet()) {
					triples.add(Triple.create(e1.getKey(), e2.getKey(), key3));
				}
			}
		}
		return triples;
	}

}
