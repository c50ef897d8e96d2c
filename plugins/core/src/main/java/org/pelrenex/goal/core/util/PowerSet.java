package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Enumerates all 2^n subsets of a copy of the collection, starting with the empty set. Duplicate
 * elements in the collection produce repeated subsets.
 */
public class PowerSet<T> {

	private List<T> set = new ArrayList<T>();
	private int index = 0;
	// Bound on the subset size, or -1 for none; comb holds the indices of the next bounded subset.
	private int max = -1;
	private int[] comb;

	public PowerSet(Collection<T> s) {
		set.addAll(s);
	}

	/**
	 * Enumerates only the subsets of at most max elements, smallest first: for [a, b, c] and max 1
	 * it yields {}, {a}, {b}, {c}.
	 */
	public PowerSet(Collection<T> s, int max) {
		this(s);
		this.max = Math.min(max, set.size());
		this.comb = new int[0];
	}

	public boolean hasNext() {
		if (max >= 0) {
			return comb.length <= max;
		}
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
		if (max >= 0) {
			for (int i : comb) {
				ret.add(set.get(i));
			}
			// the next combination of the same size, else the first one of the next size
			int k = comb.length, i = k - 1;
			while (i >= 0 && comb[i] == set.size() - k + i) {
				i--;
			}
			if (i < 0) {
				comb = new int[k + 1];
				i = 0;
				comb[0] = -1;
			}
			comb[i]++;
			for (int j = i + 1; j < comb.length; j++) {
				comb[j] = comb[j - 1] + 1;
			}
			return ret;
		}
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
		if (max >= 0) {
			comb = new int[0];
		}
	}

}
