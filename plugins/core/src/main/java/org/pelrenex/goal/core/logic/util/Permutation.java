package org.pelrenex.goal.core.logic.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class Permutation<T> {

	private T[] source = null;
	private List<T> arr = new ArrayList<T>();
	private Comparator<T> comparator = null;
	private int size = -1;
	private long bound = -1;
	private long num = 0;

	/**
	 * Construct a permutation on an array.
	 * 
	 * <p>
	 * Notice that the maximum length of the array is 16.
	 * 
	 * @param elements
	 *            source of permutation.
	 * @param order
	 *            order of certain elements
	 * @throws IllegalArgumentException
	 *             if length of {@code elements} is larger than 16.
	 */
	public Permutation(T[] elements, Comparator<T> order)
			throws IllegalArgumentException {
		source = elements;
		comparator = order;

		if (elements.length > 16) {
			throw new IllegalArgumentException("The array has too many elements.");
		}

		reset();
	}

	/**
	 * bound is the number of getNext calls that hasNext allows: size!, or 1 for an empty array.
	 */
	private void reset() {
		size = source.length;
		bound = fact(size);
		num = 0;
		if (size <= 0) {
			return;
		}

		arr.clear();
		for (int i = 0; i < source.length; i++) {
			arr.add(source[i]);
		}
	}

	private long fact(int n) {
		if (n <= 0) {
			return 1;
		}
		return n * fact(n - 1);
	}

	private T get(int index) {
		return arr.get(index);
	}

	private void set(int index, T e) {
		arr.set(index, e);
	}

	private void swap(int i, int j) {
		T tmp = get(i);
		set(i, get(j));
		set(j, tmp);
	}

	/**
	 * Check if there is next permutation.
	 * 
	 * @return true if there is next permutation.
	 */
	public boolean hasNext() {
		if (num < bound) {
			return true;
		}
		return false;
	}

	/**
	 * Get next permutation.
	 * 
	 * @return a copy of the next permutation
	 */
	public Collection<T> getNext() {
		// The first call returns the source order unchanged; later calls advance to the next
		// permutation in the order given by comparator. Indices i and j here are 1-based.
		if (size > 0 && num > 0) {
			if (num < bound) {
				int i = size - 1;
				// Finds the pivot as the right end of the last ascent; the suffix after it is
				// non-increasing.
				while (i > 1 && comparator.compare(get(i - 1), get(i)) >= 0) {
					i--;
				}
				int j = size;
				// Without an ascent the array is the last permutation; reversing it wraps to the first.
				if (comparator.compare(get(i - 1), get(i)) < 0) {
					// Finds the rightmost element greater than the pivot to swap with it.
					while (j > 1 && comparator.compare(get(j - 1), get(i - 1)) <= 0) {
						j--;
					}
					swap(i - 1, j - 1);
					i++;
				}
				j = size;
				// Reverses the suffix into ascending order; for example, [1,3,2] becomes [2,1,3].
				while (i < j) {
					swap(i - 1, j - 1);
					i++;
					j--;
				}
			}
		}

		num++;

		// Returns a copy, so callers may change it without affecting later permutations.
		List<T> ret = new ArrayList<T>();
		ret.addAll(arr);

		return ret;
	}

}
