/*
 * Transition between game states: the endpoint getters narrow to GameState by cast, and both clone
 * methods build a new GameTransition with the same ID, then copy the rest with copyInfo.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

/**
 * Game.newTransition creates these only between two GameState endpoints.
 */
public class GameTransition extends Transition {
	private static final long serialVersionUID = 3339695154102023470L;

	public GameTransition(int id, State from, State to) {
		super(id, from, to);
	}

	@Override
	public GameState getFromState() {
		// The cast throws ClassCastException if the endpoint is not a GameState, since the
		// constructor does not check it.
		return (GameState) super.getFromState();
	}

	@Override
	public GameState getToState() {
		return (GameState) super.getToState();
	}

	@Override
	public GameTransition clone() {
		GameTransition t = new GameTransition(getID(), getFromState(), getToState());
		t.copyInfo(this);
		return t;
	}

	@Override
	public GameTransition clone(State from, State to) {
		GameTransition t = new GameTransition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}

}
