/*
 * Stand-in for the JFLAP host (automata.Transition): JFLAP is served by no reachable
 * registry, so this file gives only the members the games call.
 */
package automata;

import java.io.Serializable;

/**
 * A transition from one state to another.
 */
public abstract class Transition implements Serializable {

	private static final long serialVersionUID = 1L;

	protected State from, to;

	public Transition(State from, State to) {
		this.from = from;
		this.to = to;
	}

	public State getFromState() {
		return from;
	}

	public State getToState() {
		return to;
	}

	/**
	 * Returns a transition like this one between the given states.
	 */
	public abstract Transition copy(State from, State to);
}
