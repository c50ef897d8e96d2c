package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Enumerates all 2^n subsets of a copy of the collection, starting with the empty set. Duplicate
 * elements in the collection produce repeated subsets.
 */
public class PowerSet<T> {

	private List<T> set = new ArrayList<T>();
	private int index = 0;

	public PowerSet(Collection<T> s) {
		set.addAll(s);
	}

	public boolean hasNext() {
		if (index < Math.pow(2, set.size())) {
			return true;
		}
		return false;
	}

	/**
	 * For [a, b, c], index 5 (binary 101) yields {a, c}. Past the last subset, higher bits are
	 * ignored and subsets repeat.
	 */
	public Set<T> next() {
		Set<T> ret = new HashSet<T>();
		int n = index;
		// the bits of the current index select the members of the subset
		for (int i = 0; i < set.size() && n > 0; i++, n /= 2) {
			if (n % 2 == 1) {
				ret.add(set.get(i));
			}
		}
		index++;
		return ret;
	}

	public void reset() {
		index = 0;
	}

}
