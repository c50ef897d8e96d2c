/*
 * Callback receiving the game, player, odd support set and fixpoint measure once the small
 * progress measure solver reaches its fixpoint.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.EventListener;

import org.pelrenex.goal.core.aut.StateSet;

public interface SmallProgressMeasureListener extends EventListener {

	void onFixpointReached(Game game, StateSet suppOdd, GamePlayer player,
			SmallProgressMeasureSolver.ProgressMeasure fixpoint);

}
