package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * The solution of a game which uses memoryless strategies.
 */
public class MemorylessSolution extends Solution<MemorylessStrategy> {

	private static final long serialVersionUID = 4460997199791722057L;

	/** Creates an empty solution. */
	public MemorylessSolution() {
		
	}
	
	/** Creates a new solution from the original solution (shallow copy). */
	public MemorylessSolution(Solution<MemorylessStrategy> solution) {
		addSolution(solution);
	}
	
	/** 
	 * Add a solution to this solution.
	 * 
	 * @param solution the solution to be added
	 */
	public void addSolution(Solution<MemorylessStrategy> solution) {
		// A player missing from this solution gets a fresh pair. The regions and strategies of the
		// argument are merged into it, not stored directly.
		for(GamePlayer player : solution.keySet()) {
			WinningPair<MemorylessStrategy> pair = get(player);
			if (pair == null) {
				pair = new WinningPair<MemorylessStrategy>(new StateSet(), new MemorylessStrategy());
				put(player, pair);
			}
			pair.getWinningRegion().addAll(solution.getWinningRegion(player));
			pair.getStrategy().addStrategy(solution.getStrategy(player));
		}
	}
	
	public void add(GamePlayer player, WinningPair<MemorylessStrategy> pair) {
		add(player, pair.getWinningRegion(), pair.getStrategy());
	}
	
	/**
	 * Add a winning pair for player.
	 * Winning pairs of other players remain unchanged.
	 * 
	 * @param player the player
	 * @param region the region where {@code player} wins
	 * @param strategy the strategy for {@code player} to win
	 */
	public void add(GamePlayer player, StateSet region, MemorylessStrategy strategy) {
		WinningPair<MemorylessStrategy> pair = get(player);
		// Unlike addSolution, the first add for a player passes the given region and strategy to
		// set instead of merging them into new objects.
		if (pair == null) {
			set(player, region, strategy);
		} else {
			pair.getWinningRegion().addAll(region);
			pair.getStrategy().addStrategy(strategy);
		}
	}
	
}
