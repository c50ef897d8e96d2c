package org.pelrenex.goal.core.comp.progressmeasure;

import java.util.TreeMap;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateComparator;

/**
 * A progress measure is a mapping from D to N, where N is the set of
 * natural numbers and D is a subset of states. Here we restricted D to be a
 * state set. To make the implementation easier, we use Map to represent
 * progress measure.
 *
 */
public class ProgressMeasure extends TreeMap<State, Integer> {

	private static final long serialVersionUID = 699185074735005234L;
	/*
	 * Here we need to make use of StateComparator. Otherwise the measures are
	 * not ordered correctly.
	 */
	private static final StateComparator c = new StateComparator();

	public ProgressMeasure() {
		super(c);
	}

	/**
	 * Copies the entries into a new map that uses the same state comparator, so iteration order
	 * matches the source.
	 */
	public ProgressMeasure(ProgressMeasure r) {
		super(c);
		this.putAll(r);
	}
}
