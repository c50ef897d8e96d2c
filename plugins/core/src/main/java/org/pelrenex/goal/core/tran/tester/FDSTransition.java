/*
 * Pairs a source and a target state of a fair discrete system, with equality and hash code taken
 * from both ends so that transitions can serve as keys in hash-based collections.
 */
package org.pelrenex.goal.core.tran.tester;

/**
 * A transition of a fair discrete system.
 */
public class FDSTransition {

	private FDSState from;

	private FDSState to;

	public FDSTransition(FDSState from, FDSState to) {
		this.from = from;
		this.to = to;
	}

	public FDSState getFromState() {
		return from;
	}

	public FDSState getToState() {
		return to;
	}

	public boolean equals(Object obj) {
		if (obj instanceof FDSTransition) {
			FDSTransition t = (FDSTransition) obj;
			// FDSState does not override equals, so two transitions are equal only when they join
			// the very same state objects.
			return from.equals(t.from) && to.equals(t.to);
		}
		return false;
	}

	public int hashCode() {
		return 31 * from.hashCode() + to.hashCode();
	}

	public String toString() {
		return "(s" + from.getID() + ", s" + to.getID() + ")";
	}
}
