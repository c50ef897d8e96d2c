package org.pelrenex.goal.core.aut.game;

/**
 * Game.newState gives every new state to P0 by default.
 */
public enum GamePlayer {
	P0, P1
}
