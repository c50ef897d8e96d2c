/*
 * Computes, for each player, the attractor to the dead ends the game reports for that player's
 * opponent within the subgame, and returns these as a partial memoryless solution. solve only
 * delegates to winDeads, and isApplicable accepts every game.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Map;

import org.pelrenex.goal.core.aut.StateSet;

public class DeadEndSolver extends AbstractGameSolver<MemorylessStrategy> {

	/**
	 * Constructs a solver to compute the attractors to the dead ends of the
	 * game.
	 */
	public DeadEndSolver() {
		super("Attractor to Dead Ends");
	}

	@Override
	public boolean isApplicable(Game g) {
		return true;
	}

	public MemorylessSolution winDeads(Game game, StateSet subgame) {
		MemorylessSolution solution = new MemorylessSolution();
		Map<GamePlayer, StateSet> dead_map = game.getDeadEnds(subgame);
		// Only players that appear as keys in the dead-end map get an entry in the solution.
		for (GamePlayer player : dead_map.keySet()) {
			WinningPair<MemorylessStrategy> player_attr = game.getAttractor(player, dead_map.get(player.getOpponent()));
			solution.put(player, player_attr);
		}
		return solution;
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame) {
		return winDeads(game, subgame);
	}

}
