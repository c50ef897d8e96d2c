package org.pelrenex.goal.core.tran.tester;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * A state of a fair discrete system: a full valuation, given as the set of its literals over the
 * propositions and auxiliary variables.
 */
public class FDSState {

	private int id;

	private FDS fds;

	private Set<LTL> label;

	public FDSState(int id, FDS fds) {
		this.id = id;
		this.fds = fds;
	}

	public int getID() {
		return id;
	}

	public FDS getFDS() {
		return fds;
	}

	public Set<LTL> getLabel() {
		return label;
	}

	public void setLabel(Set<LTL> label) {
		this.label = label;
	}

	public String toString() {
		return "s" + id + label;
	}
}
