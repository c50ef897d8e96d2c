package org.pelrenex.goal.core.aut;

/**
 * A change of a acc of an automaton.
 */
public class AccEvent extends AutomatonEvent {

	private static final long serialVersionUID = 114141976L;

	public AccEvent(Acc<?> source, int id) {
		super(source, id);
	}

}
