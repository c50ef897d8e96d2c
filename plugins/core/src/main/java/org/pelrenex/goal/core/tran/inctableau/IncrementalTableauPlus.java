package org.pelrenex.goal.core.tran.inctableau;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * The incremental tableau built of {@link EdgePlus} edges: an edge is satisfactory when its
 * atoms syntactically imply what the other asks for, so fewer atoms are split.
 */
public class IncrementalTableauPlus extends IncrementalTableau {

	public IncrementalTableauPlus(LTL phi) {
		super(phi);
	}

	@Override
	protected Edge newEdge(Atom from, Atom to) {
		return new EdgePlus(from, to);
	}
}
