package org.pelrenex.goal.core.aut;

import java.util.EventObject;

/**
 * A change of an automaton or of one of its components. The ID tells the kind of change.
 */
public class AutomatonEvent extends EventObject {

	private static final long serialVersionUID = -2381536913627386395L;

	private final int id;

	public AutomatonEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}

}
