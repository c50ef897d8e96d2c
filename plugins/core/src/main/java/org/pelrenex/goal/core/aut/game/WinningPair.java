package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Pair;

/**
 * Left is the winning region of a player, right is the strategy that wins from there.
 */
public class WinningPair<T extends Strategy<?>> extends Pair<StateSet, T> {

	private static final long serialVersionUID = 2211694707404591637L;

	public WinningPair(StateSet region, T strategy) {
		super(region, strategy);
	}

	public StateSet getWinningRegion() {
		return getLeft();
	}

	public T getStrategy() {
		return getRight();
	}

	public static <T extends Strategy<?>> WinningPair<T> create(StateSet region, T strategy) {
		return new WinningPair<T>(region, strategy);
	}
}
