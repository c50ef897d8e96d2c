/*
 * Automaton state that keeps the Safra tree it was created for; the converter builds it and the
 * info drawer reads the tree back.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.aut.fsa.FSAState;

public class SafraState extends FSAState {

	private static final long serialVersionUID = -281015732087736341L;
	private SafraTree tree;
	
	public SafraState(int id, SafraTree t) {
		super(id);
		tree = t;
	}
	
	public SafraTree getSafraTree() {
		return tree;
	}
	
	public void setSafraTree(SafraTree t) {
		tree = t;
	}
	
}
