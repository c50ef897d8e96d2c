/*
 * Solves parity games on integer state sets through the recursive methods win and winRegions,
 * which split the subgame around its extreme parity d using attractors. Each public entry point
 * first lets SimpleDeadEndSolver settle the dead-end attractors. It then removes both players'
 * resulting regions from a copy of the state set, solves the rest recursively and merges both
 * parts into one SimpleSolution. win builds strategies along with regions, while winRegions keeps
 * only regions but calls win for its recursive steps.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.util.Sets;

/**
 * The simplified McNaughton-Zielonka's algorithm to solve parity games.
 */
public class SimpleMcNaughtonZielonkaSolver extends AbstractAlgorithm implements
		SimpleParityGameSolver {

	/**
	 * False picks the minimal parity as d and true the maximal one; player_i owns d's parity, so d
	 * = 3 makes player_i P1.
	 */
	private boolean max_even = false;

	public SimpleMcNaughtonZielonkaSolver() {
		super("McNaughton-Zielonka");
	}

	public SimpleSolution win(SimpleParityGame game, Set<Integer> subgame) {
		SimpleSolution solution = new SimpleSolution();

		int d = max_even ? game.getMaxParity(subgame) : game
				.getMinParity(subgame);
		GamePlayer player_i = d % 2 == 0 ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer player_j = player_i.getOpponent();

		// An empty subgame ends the recursion with empty regions for both players.
		if (subgame.isEmpty()) {
			solution.set(player_i, new HashSet<Integer>(), new SimpleStrategy());
			solution.set(player_j, new HashSet<Integer>(), new SimpleStrategy());
			return solution;
		}

		// A holds the subgame's parity-d states, and removing player_i's attractor to A leaves the
		// smaller subgame that is solved first.
		Set<Integer> A = Sets.intersect(game.getStatesOfParity(d), subgame,
				new HashSet<Integer>());

		SimpleWinningPair attr_A = game.getAttractor(player_i, A, subgame);

		SimpleSolution W_p = win(game, Sets.subtract(subgame, attr_A
				.getWinningRegion(), new HashSet<Integer>()));

		// If player_j wins nothing in the remainder, player_i wins the whole subgame. Its strategy
		// uses the attractor moves, the remainder's strategy and, for each state of its own in A,
		// the first successor that stays in the subgame.
		if (W_p.getWinningRegion(player_j).isEmpty()) {
			SimpleStrategy strategy_i = new SimpleStrategy();
			strategy_i.addStrategy(attr_A.getWinningStrategy());
			strategy_i.addStrategy(W_p.getWinningStrategy(player_i));

			for (int s : A) {
				if (game.getPlayer(s) != player_i) {
					continue;
				}

				strategy_i.addSuccessor(s, Sets.intersect(game.getSuccessors(s),
						subgame, new HashSet<Integer>()).toArray(new Integer[0])[0]);
			}

			solution.set(player_i, subgame, strategy_i);
			solution.set(player_j, new HashSet<Integer>(), new SimpleStrategy());
			return solution;
		}

		// Otherwise player_j's region in the remainder is widened to its attractor and removed,
		// and the rest is solved again; player_i wins exactly what it wins there.
		SimpleWinningPair attractor_j = game.getAttractor(player_j, W_p
				.getWinningRegion(player_j), subgame);

		SimpleSolution W_pp = win(game, Sets.subtract(subgame, attractor_j
				.getWinningRegion(), new HashSet<Integer>()));

		solution.set(player_i, W_pp.getWinningRegion(player_i), W_pp
				.getWinningStrategy(player_i));

		SimpleStrategy strategy_j = new SimpleStrategy();
		strategy_j.addStrategy(W_p.getWinningStrategy(player_j));
		strategy_j.addStrategy(attractor_j.getWinningStrategy());
		strategy_j.addStrategy(W_pp.getWinningStrategy(player_j));

		// player_j takes everything else: for subgame {1, 2, 3, 4, 5} where W_pp gives player_i
		// {4}, player_j gets {1, 2, 3, 5}, with a strategy merged from all three parts.
		solution.set(player_j, Sets.subtract(subgame, W_pp
				.getWinningRegion(player_i), new HashSet<Integer>()),
				strategy_j);

		return solution;
	}

	public SimpleSolution winRegions(SimpleParityGame game, Set<Integer> subgame) {
		SimpleSolution solution = new SimpleSolution();

		int d = max_even ? game.getMaxParity(subgame) : game
				.getMinParity(subgame);
		GamePlayer player_i = d % 2 == 0 ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer player_j = player_i.getOpponent();

		if (subgame.isEmpty()) {
			solution.setWinningRegion(player_i, new HashSet<Integer>());
			solution.setWinningRegion(player_j, new HashSet<Integer>());
			return solution;
		}

		Set<Integer> A = Sets.intersect(game.getStatesOfParity(d), subgame,
				new HashSet<Integer>());

		Set<Integer> attr_A = game.getAttractorRegion(player_i, A, subgame);

		// Uses the same split as win, but the attractors come from getAttractorRegion, so no
		// strategy is built at this level.
		SimpleSolution W_p = win(game, Sets.subtract(subgame, attr_A,
				new HashSet<Integer>()));

		if (W_p.getWinningRegion(player_j).isEmpty()) {
			solution.setWinningRegion(player_i, subgame);
			solution.setWinningRegion(player_j, new HashSet<Integer>());
		} else {
			Set<Integer> attractor_j = game.getAttractorRegion(player_j, W_p
					.getWinningRegion(player_j), subgame);

			SimpleSolution W_pp = win(game, Sets.subtract(subgame,
					attractor_j, new HashSet<Integer>()));

			solution.setWinningRegion(player_i, W_pp
					.getWinningRegion(player_i));
			solution.setWinningRegion(player_j, Sets.subtract(subgame, W_pp
					.getWinningRegion(player_i), new HashSet<Integer>()));
		}

		return solution;
	}

	@Override
	public SimpleSolution solve(SimpleParityGame game, Set<Integer> subgame) {
		SimpleSolution solution = new SimpleSolution();

		SimpleSolution dead_sol = new SimpleDeadEndSolver().solve(game, subgame);
		solution.addSolution(dead_sol);

		// Copying keeps the caller's set intact while the dead-end regions are removed.
		subgame = new HashSet<Integer>(subgame);

		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}

		solution.addSolution(win(game, subgame));

		return solution;
	}

	@Override
	public SimpleSolution solve(SimpleParityGame game) {
		SimpleSolution solution = new SimpleSolution();

		SimpleSolution dead_sol = new SimpleDeadEndSolver().solve(game);
		solution.addSolution(dead_sol);

		// Starts from all states of the game, copied before the dead-end regions are removed.
		Set<Integer> subgame = new HashSet<Integer>(game.getStates());

		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}

		solution.addSolution(win(game, subgame));

		return solution;
	}

	public SimpleSolution solveWinningRegions(SimpleParityGame game,
			Set<Integer> subgame) {
		SimpleSolution solution = new SimpleSolution();

		SimpleSolution dead_sol = new SimpleDeadEndSolver()
				.solveWinningRegions(game, subgame);
		solution.addSolution(dead_sol);

		subgame = new HashSet<Integer>(subgame);

		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}

		solution.addSolution(winRegions(game, subgame));

		return solution;
	}

	public SimpleSolution solveWinningRegions(SimpleParityGame game) {
		SimpleSolution solution = new SimpleSolution();

		SimpleSolution dead_sol = new SimpleDeadEndSolver()
				.solveWinningRegions(game);
		solution.addSolution(dead_sol);

		Set<Integer> subgame = new HashSet<Integer>(game.getStates());

		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}

		solution.addSolution(winRegions(game, subgame));

		return solution;
	}
}
