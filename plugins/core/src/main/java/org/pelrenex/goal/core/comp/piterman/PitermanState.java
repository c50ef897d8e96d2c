/*
 * A finite-automaton state that also carries the compact Safra tree it stands for, so a parity
 * automaton's states can be traced back to their trees.
 */
package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.aut.fsa.FSAState;

public class PitermanState extends FSAState {

	private static final long serialVersionUID = -281015732087736341L;

	private CompactSafraTree tree;

	public PitermanState(int id, CompactSafraTree t) {
		super(id);
		this.tree = t;
	}

	public CompactSafraTree getCompactSafraTree() {
		return tree;
	}

	public void setCompactSafraTree(CompactSafraTree t) {
		this.tree = t;
	}
}
