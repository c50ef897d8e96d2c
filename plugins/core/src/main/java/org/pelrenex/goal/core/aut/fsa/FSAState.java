package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.State;

/**
 * A state of an FSA. FSA.newState creates these, and FSA.addState accepts only these.
 */
public class FSAState extends State {
	private static final long serialVersionUID = -6164305713622858231L;

	public FSAState(int id) {
		super(id);
	}

	@Override
	public FSAState clone() {
		FSAState s = new FSAState(getID());
		s.copyInfo(this);
		return s;
	}
}
