/*
 * An FSAState that carries the MSTree it stands for, so the tree can be read back from the state,
 * as the info drawer does.
 */
package org.pelrenex.goal.core.comp.ms;

import org.pelrenex.goal.core.aut.fsa.FSAState;

public class MSState extends FSAState {
	
	private static final long serialVersionUID = -620317635960345257L;
	private MSTree tree;
	
	public MSState(int id, MSTree tree) {
		super(id);
		this.tree = tree;
	}
	
	public MSTree getMSTree() {
		return this.tree;
	}
	
	public void setMSTree(MSTree tree) {
		this.tree = tree;
	}

}
