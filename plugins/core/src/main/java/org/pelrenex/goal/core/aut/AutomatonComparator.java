package org.pelrenex.goal.core.aut;

import java.util.Comparator;

/**
 * Orders automata by size: fewer states first, then fewer transitions; automata of the same
 * size are ordered by their text form.
 */
public class AutomatonComparator implements Comparator<Automaton> {

	@Override
	public int compare(Automaton a1, Automaton a2) {
		int c = Integer.compare(a1.getStateSize(), a2.getStateSize());
		if (c != 0) {
			return c;
		}
		c = Integer.compare(a1.getTransitionSize(), a2.getTransitionSize());
		if (c != 0) {
			return c;
		}
		return a1.toString().compareTo(a2.toString());
	}

}
