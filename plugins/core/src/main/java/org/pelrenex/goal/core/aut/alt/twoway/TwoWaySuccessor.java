package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * The states one two-way alternating transition reaches, split by the way the head moves: the
 * backward set is read at the previous position, the forward set at the next one.
 */
public class TwoWaySuccessor {

	private final StateSet backward;
	private final StateSet forward;

	public TwoWaySuccessor(StateSet backward, StateSet forward) {
		this.backward = backward;
		this.forward = forward;
	}

	public StateSet getBackward() {
		return backward;
	}

	public StateSet getForward() {
		return forward;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TwoWaySuccessor)) {
			return false;
		}
		TwoWaySuccessor s = (TwoWaySuccessor) obj;
		return backward.equals(s.backward) && forward.equals(s.forward);
	}

	@Override
	public int hashCode() {
		return 31 * backward.hashCode() + forward.hashCode();
	}

	@Override
	public String toString() {
		return "(" + backward + ", " + forward + ")";
	}
}
