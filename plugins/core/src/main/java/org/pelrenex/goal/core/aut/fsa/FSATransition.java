/*
 * An FSA transition that can be copied in two ways, each keeping its ID and copying its info: one
 * keeps the same endpoint states, the other joins endpoint states the caller passes in.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

/**
 * FSA.newTransition creates these only between two FSAState endpoints.
 */
public class FSATransition extends Transition {
	private static final long serialVersionUID = 2771931532826063425L;

	public FSATransition(int id, State from, State to) {
		super(id, from, to);
	}

	@Override
	public FSATransition clone(State from, State to) {
		// The endpoints come from the caller, so the copy can join states other than this
		// transition's own.
		FSATransition t = new FSATransition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}

	@Override
	public FSATransition clone() {
		FSATransition t = new FSATransition(getID(), getFromState(), getToState());
		t.copyInfo(this);
		return t;
	}
}
