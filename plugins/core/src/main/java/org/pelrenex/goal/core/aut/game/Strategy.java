package org.pelrenex.goal.core.aut.game;

import java.util.Collection;

/**
 * A strategy of one player: the moves it allows at a state, given the history H of the play.
 */
public interface Strategy<H> {

	public Collection<GameState> getSuccessors(GameState s, H history);

}
