package org.pelrenex.goal.core.aut;

/**
 * A change of a transition of an automaton.
 */
public class TransitionEvent extends AutomatonEvent {

	private static final long serialVersionUID = 5254369L;

	public TransitionEvent(Transition source, int id) {
		super(source, id);
	}

}
