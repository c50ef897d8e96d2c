/*
 * Holds a lasso-shaped run on transitions: a prefix list and a suffix list that repeats forever.
 * StateRun.toTransitionRuns builds these by cutting each chosen transition sequence at the prefix
 * length. Equality, hashing and ordering all use both lists.
 */
package org.pelrenex.goal.core.aut;

/**
 * A lasso-shaped run on transitions: a finite prefix followed by a suffix that is repeated
 * forever.
 */
public class TransitionRun implements Run<Transition, TransitionList>, Cloneable,
		Comparable<TransitionRun> {

	private final TransitionList prefix;

	private final TransitionList suffix;

	public TransitionRun(TransitionList prefix, TransitionList suffix) {
		// A null list is rejected at once, so prefix and suffix are never null afterwards.
		if (prefix == null || suffix == null) {
			throw new IllegalArgumentException();
		}
		this.prefix = new TransitionList(prefix);
		this.suffix = new TransitionList(suffix);
	}

	@Override
	public TransitionList getPrefix() {
		return prefix;
	}

	@Override
	public TransitionList getSuffix() {
		return suffix;
	}

	@Override
	public TransitionRun clone() {
		return new TransitionRun(prefix, suffix);
	}

	@Override
	public String toString() {
		// With an empty suffix the text ends in a trailing space after the prefix.
		return prefix + " " + (suffix.isEmpty() ? "" : "{ " + suffix + " }");
	}

	@Override
	public int hashCode() {
		return prefix.hashCode() * 31 + suffix.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TransitionRun)) {
			return false;
		}
		TransitionRun r = (TransitionRun) obj;
		return prefix.equals(r.prefix) && suffix.equals(r.suffix);
	}

	@Override
	public int compareTo(TransitionRun r) {
		// Total length decides first: a run of 2 plus 1 transitions (size 3) sorts before one of 1
		// plus 3 (size 4). Only equal sizes fall through to comparing the prefixes, then the
		// suffixes.
		int size1 = prefix.size() + suffix.size();
		int size2 = r.prefix.size() + r.suffix.size();
		if (size1 != size2) {
			return size1 < size2 ? -1 : 1;
		}
		int c = prefix.compareTo(r.prefix);
		return (c != 0) ? c : suffix.compareTo(r.suffix);
	}

}
