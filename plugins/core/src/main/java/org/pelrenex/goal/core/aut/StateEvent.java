package org.pelrenex.goal.core.aut;

/**
 * A change of a state of an automaton.
 */
public class StateEvent extends AutomatonEvent {

	private static final long serialVersionUID = 47116884L;

	public StateEvent(State source, int id) {
		super(source, id);
	}

}
