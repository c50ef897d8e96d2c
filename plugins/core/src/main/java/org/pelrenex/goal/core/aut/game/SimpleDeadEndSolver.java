/*
 * Solves only what follows from dead ends. getDeadEnds maps players to state sets, and each player
 * in that map wins its attractor toward the set held for its opponent. The solve methods return
 * regions with strategies, and the solveWinningRegions methods return regions only. Each comes in
 * one form restricted to a subgame and one over the whole game.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;

public class SimpleDeadEndSolver extends AbstractAlgorithm implements
		SimpleParityGameSolver {

	public SimpleDeadEndSolver() {
		super("Attractor to Dead Ends");
	}

	@Override
	public SimpleSolution solve(SimpleParityGame game, Set<Integer> subgame) {
		SimpleSolution solution = new SimpleSolution();

		Map<GamePlayer, Set<Integer>> deads = game.getDeadEnds(subgame);

		// A player that is not a key of the map gets no entry in the solution.
		for (GamePlayer player : deads.keySet()) {
			SimpleWinningPair player_attr = game.getAttractor(player, deads
					.get(player.getOpponent()), subgame);

			solution.set(player, player_attr);
		}

		return solution;
	}

	@Override
	public SimpleSolution solve(SimpleParityGame game) {
		SimpleSolution solution = new SimpleSolution();

		Map<GamePlayer, Set<Integer>> deads = game.getDeadEnds();

		for (GamePlayer player : deads.keySet()) {
			SimpleWinningPair player_attr = game.getAttractor(player, deads
					.get(player.getOpponent()));

			solution.set(player, player_attr);
		}

		return solution;
	}

	/**
	 * Works like solve on a subgame, but getAttractorRegion yields no strategy, so only winning
	 * regions are set.
	 */
	public SimpleSolution solveWinningRegions(SimpleParityGame game,
			Set<Integer> subgame) {
		SimpleSolution solution = new SimpleSolution();

		Map<GamePlayer, Set<Integer>> deads = game.getDeadEnds(subgame);

		for (GamePlayer player : deads.keySet()) {
			Set<Integer> player_attr = game.getAttractorRegion(player, deads
					.get(player.getOpponent()), subgame);

			solution.setWinningRegion(player, player_attr);
		}

		return solution;
	}

	public SimpleSolution solveWinningRegions(SimpleParityGame game) {
		SimpleSolution solution = new SimpleSolution();

		Map<GamePlayer, Set<Integer>> deads = game.getDeadEnds();

		for (GamePlayer player : deads.keySet()) {
			Set<Integer> player_attr = game.getAttractorRegion(player, deads
					.get(player.getOpponent()));

			solution.setWinningRegion(player, player_attr);
		}

		return solution;
	}

}
