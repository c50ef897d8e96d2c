/*
 * Automaton state tagged with the player who owns it, changeable through setPlayer. clone builds a
 * new state with the same ID and owner, then copyInfo copies further data from this state.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.State;

public class GameState extends State {
	private static final long serialVersionUID = 4935724196217654896L;

	private GamePlayer player = null;

	public GameState(int id, GamePlayer player) {
		super(id);
		this.player = player;
	}

	public GamePlayer getPlayer() {
		return player;
	}

	public void setPlayer(GamePlayer player) {
		this.player = player;
	}

	@Override
	public GameState clone() {
		GameState s = new GameState(getID(), getPlayer());
		s.copyInfo(this);
		return s;
	}
}
