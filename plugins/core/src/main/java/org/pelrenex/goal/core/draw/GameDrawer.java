/*
 * Binds the generic automaton drawer to Game without adding behaviour.
 */
package org.pelrenex.goal.core.draw;

import org.pelrenex.goal.core.aut.game.Game;

public class GameDrawer extends AutomatonDrawer<Game>{

	public GameDrawer(Game aut) {
		super(aut);
	}
}
