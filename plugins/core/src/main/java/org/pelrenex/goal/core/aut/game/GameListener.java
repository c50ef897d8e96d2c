package org.pelrenex.goal.core.aut.game;

import java.util.EventListener;

/**
 * Told by a game solver each time it has solved a subgame.
 */
public interface GameListener extends EventListener {

	public void onSubgameSolved(GameEvent<?> e);

}
