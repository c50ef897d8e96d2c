package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;

/**
 * A lasso-shaped run on states: a finite prefix followed by a suffix that is repeated forever,
 * i.e. the last state of the suffix moves back to its first state.
 */
public class StateRun implements Run<State, StateList>, Cloneable, Comparable<StateRun> {

	private final StateList prefix;

	private final StateList suffix;

	public StateRun(StateList prefix) {
		this(prefix, new StateList());
	}

	public StateRun(StateList prefix, StateList suffix) {
		if (prefix == null || suffix == null) {
			throw new IllegalArgumentException();
		}
		this.prefix = new StateList(prefix);
		this.suffix = new StateList(suffix);
	}

	@Override
	public StateList getPrefix() {
		return prefix;
	}

	@Override
	public StateList getSuffix() {
		return suffix;
	}

	/**
	 * Lists every transition run that follows this state run: one per choice of transition
	 * between each two consecutive states (the suffix closes back to its first state). Empty when
	 * some step has no transition.
	 */
	public List<TransitionRun> toTransitionRuns() {
		List<State> all = new ArrayList<State>(prefix);
		all.addAll(suffix);
		int steps = suffix.isEmpty() ? all.size() - 1 : all.size();
		List<List<Transition>> choices = new ArrayList<List<Transition>>();
		for (int i = 0; i < steps; i++) {
			State from = all.get(i);
			State to = (i + 1 < all.size()) ? all.get(i + 1) : suffix.get(0);
			Automaton aut = from.getAutomaton();
			List<Transition> ts = new ArrayList<Transition>();
			if (aut != null) {
				for (Transition t : aut.getTransitionsFromStateToState(from, to)) {
					ts.add(t);
				}
			}
			choices.add(ts);
		}
		List<TransitionRun> runs = new ArrayList<TransitionRun>();
		int split = prefix.size() - (suffix.isEmpty() ? 1 : 0);
		expand(choices, 0, new ArrayList<Transition>(), Math.max(split, 0), runs);
		return runs;
	}

	private static void expand(List<List<Transition>> choices, int i, List<Transition> cur,
			int split, List<TransitionRun> runs) {
		if (i == choices.size()) {
			int k = Math.min(split, cur.size());
			runs.add(new TransitionRun(new TransitionList(cur.subList(0, k)),
					new TransitionList(cur.subList(k, cur.size()))));
			return;
		}
		for (Transition t : choices.get(i)) {
			cur.add(t);
			expand(choices, i + 1, cur, split, runs);
			cur.remove(cur.size() - 1);
		}
	}

	@Override
	public StateRun clone() {
		return new StateRun(prefix, suffix);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (State s : prefix) {
			sb.append(s).append(" ");
		}
		if (suffix.size() > 0) {
			sb.append("{ ");
			for (State s : suffix) {
				sb.append(s).append(" ");
			}
			sb.append("}");
		}
		return sb.toString().trim();
	}

	@Override
	public int hashCode() {
		return prefix.hashCode() * 31 + suffix.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StateRun)) {
			return false;
		}
		StateRun r = (StateRun) obj;
		return prefix.equals(r.prefix) && suffix.equals(r.suffix);
	}

	/**
	 * Shorter runs come first; runs of equal length are ordered by prefix, then suffix.
	 */
	@Override
	public int compareTo(StateRun r) {
		int size1 = prefix.size() + suffix.size();
		int size2 = r.prefix.size() + r.suffix.size();
		if (size1 != size2) {
			return size1 < size2 ? -1 : 1;
		}
		int c = prefix.compareTo(r.prefix);
		return (c != 0) ? c : suffix.compareTo(r.suffix);
	}

}
