package org.pelrenex.goal.core.aut.game;

import java.util.Collection;

import org.pelrenex.goal.core.Algorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Computes who wins a game from where, and how.
 */
public interface GameSolver<T extends Strategy<?>> extends Algorithm {

	public String getName();

	public Properties getOptions();

	/**
	 * True if this solver can solve games with the winning condition of g.
	 */
	public boolean isApplicable(Game g);

	/**
	 * Solves the whole game.
	 */
	public Solution<T> solve(Game game) throws UnsupportedException;

	/**
	 * Solves the part of the game made of the states in subgame.
	 */
	public Solution<T> solve(Game game, StateSet subgame) throws UnsupportedException;

	public void addGameListener(GameListener listener);

	public void removeGameListener(GameListener listener);

	public Collection<GameListener> getGameListeners();
}
