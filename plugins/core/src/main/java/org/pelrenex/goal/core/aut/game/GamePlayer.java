package org.pelrenex.goal.core.aut.game;

/**
 * Game.newState gives every new state to P0 by default.
 */
public enum GamePlayer {
	P0, P1;

	/**
	 * 0 for P0 and 1 for P1; P0 wins with even colours, P1 with odd ones.
	 */
	public int getID() {
		return ordinal();
	}

	/**
	 * The player with the given ID: 0 gives P0, any other ID P1 (so the -1 of "no parity" gives
	 * P1 too).
	 */
	public static GamePlayer ofID(int id) {
		return id == 0 ? P0 : P1;
	}

	/**
	 * "Player 0" or "Player 1".
	 */
	public String getLongName() {
		return "Player " + getID();
	}

	public GamePlayer getOpponent() {
		return this == P0 ? P1 : P0;
	}
}
