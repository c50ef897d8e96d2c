package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * All ways to pick one element from each of a list of choices (their Cartesian product), e.g. [[0,
 * 1], [a, b]] gives [0, a], [0, b], [1, a], [1, b]. No choices give a single empty pick; an empty
 * choice gives none.
 */
public class Combination<T> implements Iterable<List<T>> {

	private final List<List<T>> choices;

	public Combination(List<List<T>> choices) {
		this.choices = choices;
	}

	@Override
	public Iterator<List<T>> iterator() {
		return new Iterator<List<T>>() {
			// The index picked in each choice; null once every pick was returned.
			private int[] index = initial();

			private int[] initial() {
				for (List<T> c : choices) {
					if (c.isEmpty()) {
						return null;
					}
				}
				return new int[choices.size()];
			}

			@Override
			public boolean hasNext() {
				return index != null;
			}

			@Override
			public List<T> next() {
				if (index == null) {
					throw new NoSuchElementException();
				}
				List<T> pick = new ArrayList<T>(choices.size());
				for (int i = 0; i < index.length; i++) {
					pick.add(choices.get(i).get(index[i]));
				}
				// Count up like an odometer, the last choice turning fastest.
				int i = index.length - 1;
				while (i >= 0 && ++index[i] == choices.get(i).size()) {
					index[i--] = 0;
				}
				if (i < 0) {
					index = null;
				}
				return pick;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

}
