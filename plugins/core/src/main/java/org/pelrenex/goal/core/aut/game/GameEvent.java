package org.pelrenex.goal.core.aut.game;

import java.util.EventObject;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * Sent by a solver when a subgame is solved, with the subgame and the solution known so far.
 */
public class GameEvent<T> extends EventObject {

	private static final long serialVersionUID = 6398466165377300931L;

	private final StateSet subgame;
	private final Solution<?> solution;

	public GameEvent(Object source, StateSet subgame, Solution<?> solution) {
		super(source);
		this.subgame = subgame;
		this.solution = solution;
	}

	public StateSet getSubgame() {
		return subgame;
	}

	public Solution<?> getSolution() {
		return solution;
	}
}
