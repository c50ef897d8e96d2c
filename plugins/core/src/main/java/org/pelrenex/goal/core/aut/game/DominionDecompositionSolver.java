package org.pelrenex.goal.core.aut.game;

import java.awt.Color;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.PowerSet;
import org.pelrenex.goal.core.util.Sets;

/**
 * Note: that this solver will erases dead ends from the maximum subgame and
 * therefore all algorithm descriptions will not show the duplicated copies of
 * dead ends in the maximum subgame.
 */
public class DominionDecompositionSolver extends AbstractControllableGameSolver<MemorylessStrategy> {

	/**
	 * These arrays are indexed by GamePlayer.getID(), so the IDs must be 0 and 1. Region colors
	 * mark a dominion or parity set. Attractor colors mark only the states an attractor adds.
	 */
	private final Color[] REGION_COLORS = { new Color(100, 255, 50),
			new Color(200, 150, 255) };

	private final Color[] ATTRACTOR_COLORS = { new Color(0, 200, 0),
			new Color(150, 100, 200) };

	/**
	 * A Dominion consists of the player that wins in the dominion, which is
	 * followed by a WinningPair that contains both the winning strategy of
	 * that player in the dominion and the set of winning states of that
	 * player.
	 */
	class Dominion extends Pair<GamePlayer, WinningPair<MemorylessStrategy>> {

		public Dominion(GamePlayer e1, WinningPair<MemorylessStrategy> e2) {
			super(e1, e2);
		}

		public GamePlayer getPlayer() {
			return getLeft();
		}

		public StateSet getWinningRegion() {
			return getRight().getWinningRegion();
		}

		public MemorylessStrategy getWinningStrategy() {
			return getRight().getStrategy();
		}
	}

	private McNaughtonZielonkaSolver solver = new McNaughtonZielonkaSolver();

	/**
	 * Selects the bound in getL: m = n ln n when true, m = 2n when false.
	 */
	private boolean bounded = true;

	/**
	 * When true, oldWin splits on the maximal parity of the subgame instead of the minimal one.
	 */
	private boolean max_even = false;

	/**
	 * Constructs a Dominion Decomposition game solver to compute the winning
	 * regions of both players for a given parity game.
	 * 
	 */
	public DominionDecompositionSolver() {
		super("Dominion Decomposition");
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNPG(g);
	}

	/*
	 * @return a dominion in the given subgame which consists of at most l
	 * states, where the region is a trap for the opponent of the dominion
	 * owner and the owner wins on the whole region, or null if none is found
	 */
	public Dominion getDominion(Game game, StateSet subgame, int l) {
		// The work grows with the number of subsets of at most l states. A bound of zero or less
		// ends the search at once, and getL gives -1 for a one-state subgame when bounded.
		if (l <= 0)
			return null;
		Dominion d = null;
		// All subsets of the subgame with at most l states are tested and the
		// first non-empty one that is a dominion is returned. If none is
		// found, the return value is null (i.e. an empty Dominion).
		PowerSet<State> ps = new PowerSet<>(subgame, l);
		while (ps.hasNext() && d == null) {
			// get the next subset of states in the given subgame
			StateSet region = new StateSet(ps.next());
			if (region.isEmpty())
				continue;
			// check if the subset is trapping for any player
			GamePlayer player = null;
			for (GamePlayer p : GamePlayer.values()) {
				// The first player the region traps is taken, and the other player is not tried
				// for this region.
				if (game.isTrapping(p, region, subgame)) {
					player = p;
					break;
				}
			}
			if (player != null) {
				// solve the subset
				Solution<MemorylessStrategy> solution = solver.win(game, region);
				// check if the opponent winning region is empty
				if (solution.getWinningRegion(player.getOpponent()).isEmpty()) {
					// if the opponent winning region is empty, the given region
					// is a dominion of the given player
					d = new Dominion(player, solution.get(player));
				}
			}
		}
		return d;
	}

	/**
	 * Returns the smallest integer whose square reaches m, using the natural log. For example,
	 * bounded n = 10 gives m ≈ 23.03 and a floor root of 4; since 16 < 23.03 ≤ 25, l = 5.
	 * Unbounded n = 8 gives m = 16 and l = 4. Bounded n = 1 gives m = 0, and the first test lowers
	 * l to -1.
	 */
	private int getL(int n) {
		// check whether a bounded recursion is given or not
		double m = bounded ? (n * Math.log(n)) : (2 * n);
		// determine an integer close to the square root of m
		int l = (int) (Math.sqrt(m));
		if (((l - 1) * (l - 1)) >= m)
			l--;
		else if ((l * l) >= m)
			;
		else if (((l + 1) * (l + 1)) >= m)
			l++;
		return l;
	}

	/**
	 * Solves the given subgame with new-win.
	 * 
	 * @return a MemorylessSolution that contains the winning region and the
	 *         corresponding strategy for both players in this game.
	 */
	public MemorylessSolution newWin(Game game, StateSet subgame) {
		appendStageMessage(
				new StringBuilder("Solving subgame G = ").append(subgame).append(" with new-win\n").toString());
		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		stagePause();
		MemorylessSolution solution = new MemorylessSolution();
		// This is the base case. Every later call to newWin, directly or through oldWin, gets a
		// smaller subgame, because a non-empty dominion, parity set or winning region is removed
		// with its attractor.
		if (subgame.isEmpty()) {
			solution.set(GamePlayer.P0, new StateSet(), new MemorylessStrategy());
			solution.set(GamePlayer.P1, new StateSet(), new MemorylessStrategy());
			stagePause("Solved empty subgame.\n");
			return solution;
		}
		int n = subgame.size();
		int l = getL(n);
		Dominion d = getDominion(game, subgame, l);
		appendStageMessage("Finding a dominion in G\n");
		appendStepMessage(new StringBuilder("n = ").append(n).append("\n").toString());
		appendStepMessage(new StringBuilder("l = ").append(l).append("\n").toString());
		appendStepMessage(new StringBuilder("D = dominion = ")
				.append(d == null ? "{}" : d.getWinningRegion()).append("\n").toString());
		if (d != null) {
			color(d.getWinningRegion(), REGION_COLORS[d.getPlayer().getID()]);
		}
		pause();
		// If no dominion of at most l states exists, old-win solves the same set of states.
		if (d == null) {
			appendStageMessage("Case 1: a non-empty dominion was not found\n");
			appendStepMessage("Next is to solve G with old-win\n");
			pause();
			solution.addSolution(oldWin(game, subgame));
		} else {
			GamePlayer player_i = d.getPlayer();
			GamePlayer player_j = player_i.getOpponent();
			// Attr(D) is computed within the subgame only, so the recursive call below stays
			// inside G.
			WinningPair<MemorylessStrategy> attr_D = game.getAttractor(player_i,
					d.getWinningRegion(), subgame);
			appendStageMessage("Case 2: a non-empty dominion was found\n");
			appendStepMessage(new StringBuilder("D is owned by ").append(player_i).append("\n")
					.toString());
			appendStepMessage(new StringBuilder("Attr(D) = attractor of ").append(player_i)
					.append(" to D = ").append(attr_D.getWinningRegion()).append("\n").toString());
			appendStepMessage(
					new StringBuilder("Next is to solve G - Attr(D) with new-win\n").toString());
			color(Sets.subtract(attr_D.getWinningRegion(), d.getWinningRegion()),
					ATTRACTOR_COLORS[player_i.getID()]);
			pause();
			// Player j can always keep play outside a player-i attractor, so what j wins in G -
			// Attr(D) it also wins in G. Player i wins Attr(D) by forcing play into its dominion.
			MemorylessSolution sol = newWin(game, Sets.subtract(subgame, attr_D.getWinningRegion()));
			appendStageMessage(new StringBuilder("Back to solving the subgame G = ")
					.append(subgame).append(" with new-win with a non-empty dominion\n").toString());
			appendStepMessage(new StringBuilder("D = dominion = ")
					.append(d == null ? "{}" : d.getWinningRegion()).append("\n").toString());
			appendStepMessage(new StringBuilder("D is owned by ").append(player_i).append("\n")
					.toString());
			appendStepMessage(new StringBuilder("Attr(D) = attractor of ").append(player_i)
					.append(" to D = ").append(attr_D.getWinningRegion()).append("\n").toString());
			appendStepMessage("G - Attr(D) is solved with\n");
			appendStepMessage(new StringBuilder("  W").append(GamePlayer.P0.getID())
					.append(" = winning region of ").append(GamePlayer.P0)
					.append(" in G - Attr(D) = ").append(sol.getWinningRegion(GamePlayer.P0))
					.append("\n").toString());
			appendStepMessage(new StringBuilder("  W").append(GamePlayer.P1.getID())
					.append(" = winning region of ").append(GamePlayer.P1)
					.append(" in G - Attr(D) = ").append(sol.getWinningRegion(GamePlayer.P1))
					.append("\n").toString());
			appendStepMessage(new StringBuilder().append(player_i)
					.append(" wins on Attr(D) + W").append(player_i.getID()).append("\n")
					.toString());
			appendStepMessage(new StringBuilder().append(player_j).append(" wins on W")
					.append(player_j.getID()).append("\n").toString());
			setOpacity(game, subgame);
			pause();
			// player i wins on Attr(D) and on its winning region in G - Attr(D)
			MemorylessStrategy strategy_i = new MemorylessStrategy();
			// Player i's strategy is merged from the dominion, the attractor into it, and player
			// i's win in G - Attr(D).
			strategy_i.addStrategy(d.getWinningStrategy());
			strategy_i.addStrategy(attr_D.getStrategy());
			strategy_i.addStrategy(sol.getStrategy(player_i));

			solution.put(player_j, sol.getWinningPair(player_j));
			// Player i gets Attr(D) together with all of G - Attr(D) that is not won by player j.
			solution.set(player_i, Sets.subtract(subgame, sol.getWinningRegion(player_j)),
					strategy_i);
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<>(this, subgame, solution));
			appendStageMessage(
					new StringBuilder("Solved subgame: ").append(subgame).append("\n").toString());
			appendStepMessage(
					new StringBuilder("  Winning region of ").append(GamePlayer.P0).append(" = ")
							.append(solution.getWinningRegion(GamePlayer.P0)).append("\n")
							.toString());
			appendStepMessage(
					new StringBuilder("  Winning region of ").append(GamePlayer.P1).append(" = ")
							.append(solution.getWinningRegion(GamePlayer.P1)).append("\n")
							.toString());
			setOpacity(game, subgame);
			stagePause();
		}
		return solution;
	}

	/**
	 * Solves the given subgame with old-win.
	 * 
	 * @return a MemorylessSolution that contains the winning region and the
	 *         corresponding strategy for both players in this game.
	 */
	public MemorylessSolution oldWin(Game game, StateSet subgame) {
		// Precondition: the acceptance is a ParityAcc, or this cast throws ClassCastException.
		// Only solve checks isNPG first.
		ParityAcc acc = (ParityAcc) game.getAcc();
		MemorylessSolution solution = new MemorylessSolution();
		// 2. let d := minimal (or maximal) parity of G.
		// 3. i := owner of the parity d; j := opponent of i
		int d = max_even ? OmegaUtil.getMaxParity(acc, subgame) : OmegaUtil.getMinParity(acc, subgame);
		// Even parity belongs to P0 and odd parity to P1; for example, d = 3 makes player i P1.
		GamePlayer player_i = (d % 2 == 0) ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer player_j = player_i.getOpponent();
		appendStageMessage(new StringBuilder("Solving subgame G = ").append(subgame)
				.append(" with old-win\n").toString());
		appendStepMessage(new StringBuilder("d = ").append(max_even ? "maximal" : "minimal")
				.append(" parity in G = ").append(d).append("\n").toString());
		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		stagePause();
		// 4. A := [p = d]
		StateSet A = Sets.intersect(acc.getAt(d), subgame);
		appendStepMessage(new StringBuilder("A = states with parity ").append(d).append(" in G = ")
				.append(A).append("\n").toString());
		color(A, REGION_COLORS[player_i.getID()]);
		pause();
		// 5. Attr_i(A) := Attr^G_i(A)
		WinningPair<MemorylessStrategy> attr_A = game.getAttractor(player_i, A, subgame);
		appendStepMessage(new StringBuilder("Attr(A) = attractor of ").append(player_i)
				.append(" to A = ").append(attr_A.getWinningRegion()).append("\n").toString());
		appendStepMessage("Next is to solve the subgame G - Attr(A) with new-win\n");
		color(Sets.subtract(attr_A.getWinningRegion(), A), ATTRACTOR_COLORS[player_i.getID()]);
		pause();
		// 6. solve the subgame G - Attr_i(A)
		MemorylessSolution W_p = newWin(game,
				Sets.subtract(new StateSet(subgame), attr_A.getWinningRegion()));
		appendStageMessage(new StringBuilder("Back to solving the subgame G = ").append(subgame)
				.append(" with old-win\n").toString());
		appendStepMessage(new StringBuilder("A = states with parity ").append(d).append(" in G = ")
				.append(A).append("\n").toString());
		appendStepMessage(new StringBuilder("Attr(A) = attractor of ").append(player_i)
				.append(" to A = ").append(attr_A.getWinningRegion()).append("\n").toString());
		appendStepMessage("G - Attr(A) is solved with\n");
		appendStepMessage(
				new StringBuilder("  W").append(GamePlayer.P0.getID()).append("' = winning region of ")
						.append(GamePlayer.P0).append(" in G - Attr(A) = ")
						.append(W_p.getWinningRegion(GamePlayer.P0)).append("\n").toString());
		appendStepMessage(
				new StringBuilder("  W").append(GamePlayer.P1.getID()).append("' = winning region of ")
						.append(GamePlayer.P1).append(" in G - Attr(A) = ")
						.append(W_p.getWinningRegion(GamePlayer.P1)).append("\n").toString());
		setOpacity(game, subgame);
		pause();
		// 7. if the winning region of player j in G - Attr_i(A) is empty
		if (W_p.getWinningRegion(player_j).isEmpty()) {
			appendStageMessage(new StringBuilder("Case 1: W").append(player_j.getID())
					.append("' is empty\n").toString());
			// player i wins in the whole subgame G
			MemorylessStrategy strategy_i = new MemorylessStrategy();
			strategy_i.addStrategy(W_p.getStrategy(player_i));
			strategy_i.addStrategy(attr_A.getStrategy());
			// The attractor strategy gives no move at the states of A; each of player i's gets its
			// first move inside the subgame.
			for (State s : A) {
				if (((GameState) s).getPlayer() != player_i) {
					continue;
				}
				for (GameTransition t : game.getTransitionsFromState(s)) {
					if (subgame.contains(t.getToState())) {
						strategy_i.addTransition(t);
						break;
					}
				}
			}
			solution.set(player_i, subgame, strategy_i);
			solution.set(player_j, new StateSet(), new MemorylessStrategy());
			appendStepMessage(
					new StringBuilder().append(player_i).append(" wins in the whole subgame G\n")
							.toString());
			pause();
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<>(this, subgame, solution));
			appendStageMessage(
					new StringBuilder("Solved subgame: ").append(subgame).append("\n").toString());
			appendStepMessage(
					new StringBuilder("  Winning region of ").append(GamePlayer.P0).append(" = ")
							.append(solution.getWinningRegion(GamePlayer.P0)).append("\n")
							.toString());
			appendStepMessage(
					new StringBuilder("  Winning region of ").append(GamePlayer.P1).append(" = ")
							.append(solution.getWinningRegion(GamePlayer.P1)).append("\n")
							.toString());
			stagePause();
		} else {
			appendStageMessage(
					new StringBuilder("Case 2: the winning region of ").append(player_j)
							.append(" in G - Attr(A) is not empty\n").toString());
			// 8. else
			// a. Y_j := Attr_j (W_j)
			// b. solve the subgame G - Y_j
			WinningPair<MemorylessStrategy> attractor_j = game.getAttractor(player_j,
					W_p.getWinningRegion(player_j), subgame);
			appendStepMessage(
					new StringBuilder("Attr(W").append(player_j.getID()).append("') = attractor of ")
							.append(player_j).append(" to W").append(player_j.getID())
							.append("' = ").append(attractor_j.getWinningRegion()).append("\n")
							.toString());
			appendStepMessage(
					new StringBuilder("Next is to solve the subgame G - Attr(W")
							.append(player_j.getID()).append("')\n").toString());
			color(Sets.subtract(attractor_j.getWinningRegion(), W_p.getWinningRegion(player_j)),
					ATTRACTOR_COLORS[player_j.getID()]);
			MemorylessSolution W_pp = newWin(game,
					Sets.subtract(subgame, attractor_j.getWinningRegion()));

			// Player j cannot force play from G - Attr(W_j') into its attractor, so player i keeps
			// what it wins there.
			solution.put(player_i, W_pp.get(player_i));

			appendStageMessage(new StringBuilder("Back to solving the subgame G = ")
					.append(subgame).append("\n").toString());
			appendStepMessage(new StringBuilder("A = states with parity ").append(d)
					.append(" in G = ").append(A).append("\n").toString());
			appendStepMessage(new StringBuilder("Attr(A) = attractor of ").append(player_i)
					.append(" to A = ").append(attr_A.getWinningRegion()).append("\n").toString());
			appendStepMessage("G - Attr(A) is solved with\n");
			appendStepMessage(new StringBuilder("  W").append(GamePlayer.P0.getID())
					.append("' winning region of ").append(GamePlayer.P0)
					.append(" in G - Attr(A) = ").append(W_p.getWinningRegion(GamePlayer.P0))
					.append("\n").toString());
			appendStepMessage(new StringBuilder("  W").append(GamePlayer.P1.getID())
					.append("' winning region of ").append(GamePlayer.P1)
					.append(" in G - Attr(A) = ").append(W_p.getWinningRegion(GamePlayer.P1))
					.append("\n").toString());
			appendStepMessage(new StringBuilder("Attr(W").append(player_j.getID())
					.append("') = attractor of ").append(player_j).append(" to W")
					.append(player_j.getID()).append("' = ").append(attractor_j.getWinningRegion())
					.append("\n").toString());
			appendStepMessage(new StringBuilder("G - Attr(W").append(player_j.getID())
					.append("') is solved with\n").toString());
			appendStepMessage(new StringBuilder("  W").append(GamePlayer.P0.getID())
					.append("'' = winning region of ").append(GamePlayer.P0).append(" in G - W")
					.append(player_j.getID()).append("' = ")
					.append(W_pp.getWinningRegion(GamePlayer.P0)).append("\n").toString());
			appendStepMessage(new StringBuilder("  W").append(GamePlayer.P1.getID())
					.append("'' = winning region of ").append(GamePlayer.P1).append(" in G - W")
					.append(player_j.getID()).append("' = ")
					.append(W_pp.getWinningRegion(GamePlayer.P1)).append("\n").toString());
			setOpacity(game, subgame);
			pause();
			// 9. player j wins on Attr_j(W_j) + W''_j
			MemorylessStrategy strategy_j = new MemorylessStrategy();
			strategy_j.addStrategy(W_p.getStrategy(player_j));
			strategy_j.addStrategy(attractor_j.getStrategy());
			strategy_j.addStrategy(W_pp.getStrategy(player_j));
			// Player j gets the rest of G: Attr(W_j') plus its own win in G - Attr(W_j').
			solution.set(player_j, Sets.subtract(subgame, W_pp.getWinningRegion(player_i)),
					strategy_j);
			appendStepMessage(
					new StringBuilder().append(player_i).append(" wins on W").append(player_i.getID())
							.append("''\n").toString());
			appendStepMessage(new StringBuilder().append(player_j).append(" wins on Attr(W")
					.append(player_j.getID()).append("') + W").append(player_j.getID()).append("''\n")
					.toString());
			pause();
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<>(this, subgame, solution));
			appendStageMessage(
					new StringBuilder("Solved subgame: ").append(subgame).append("\n").toString());
			appendStepMessage(
					new StringBuilder("  Winning region of ").append(GamePlayer.P0).append(" = ")
							.append(solution.getWinningRegion(GamePlayer.P0)).append("\n")
							.toString());
			appendStepMessage(
					new StringBuilder("  Winning region of ").append(GamePlayer.P1).append(" = ")
							.append(solution.getWinningRegion(GamePlayer.P1)).append("\n")
							.toString());
			setOpacity(game, subgame);
			stagePause();
		}
		return solution;
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame) throws UnsupportedException {
		// Non-parity games are rejected here, before oldWin casts the acceptance to ParityAcc.
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException(new StringBuilder("The game solver ").append(getName())
					.append(" only supports parity games.").toString());
		}
		MemorylessSolution solution = new MemorylessSolution();
		colorSolution(game, solution);
		stagePause("Solver started.\n");
		// Dead-end attractors are solved first, and their regions are merged into the answer as
		// final.
		DeadEndSolver solver = new DeadEndSolver();
		MemorylessSolution dead_sol = solver.solve(game, subgame);
		solution.addSolution(dead_sol);

		if (!solution.getWinningRegion(GamePlayer.P0).isEmpty()
				|| !solution.getWinningRegion(GamePlayer.P1).isEmpty()) {
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<>(this, subgame, solution));
			appendStageMessage("Found dead ends.\n");
			appendStepMessage(
					new StringBuilder("Dead ends of ").append(GamePlayer.P0).append(" = winning region of ")
							.append(GamePlayer.P1).append(" = ")
							.append(dead_sol.getWinningRegion(GamePlayer.P1)).append("\n").toString());
			appendStepMessage(new StringBuilder("Dead ends of ").append(GamePlayer.P1)
					.append(" = winning region of ").append(GamePlayer.P0).append(" = ")
					.append(dead_sol.getWinningRegion(GamePlayer.P0)).append("\n").toString());
			stagePause();
		}
		// remove the regions won through dead ends before solving the rest
		subgame = new StateSet(subgame);
		// Both players' dead-end wins are removed, so newWin works only on the remaining states,
		// and its trace never shows dead ends.
		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}
		solution.addSolution(newWin(game, subgame));
		stagePause("Finished solving this game.\n");
		return solution;
	}

}
