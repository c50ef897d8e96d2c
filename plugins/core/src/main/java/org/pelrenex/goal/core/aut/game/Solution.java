package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * The solution of a game: for each player, the region it wins and its strategy there.
 */
public class Solution<T extends Strategy<?>> extends HashMap<GamePlayer, WinningPair<T>> {

	private static final long serialVersionUID = -3016435394447208546L;

	public void set(GamePlayer player, StateSet region, T strategy) {
		put(player, new WinningPair<T>(region, strategy));
	}

	public WinningPair<T> getWinningPair(GamePlayer player) {
		return get(player);
	}

	/**
	 * A player without an entry wins nowhere; the empty set returned is not stored.
	 */
	public StateSet getWinningRegion(GamePlayer player) {
		WinningPair<T> pair = get(player);
		return pair == null ? new StateSet() : pair.getWinningRegion();
	}

	/**
	 * Null for a player without an entry.
	 */
	public T getStrategy(GamePlayer player) {
		WinningPair<T> pair = get(player);
		return pair == null ? null : pair.getStrategy();
	}
}
