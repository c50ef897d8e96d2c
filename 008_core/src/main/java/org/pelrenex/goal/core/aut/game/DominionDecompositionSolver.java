/*
 * Solves parity games by dominion decomposition, and reports each stage to a step-by-step display
 * through messages, state colors and pauses. solve first splits off dead ends with DeadEndSolver
 * and hands the remaining states to newWin. newWin searches exhaustively for a small region that
 * one player wins outright, checking each candidate with a McNaughtonZielonkaSolver. If it finds
 * one, it removes that player's attractor to the region and recurses; otherwise it falls back to
 * oldWin. oldWin and newWin call each other on subgames with an attractor set removed, and the
 * empty subgame ends the recursion.
 */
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

public class DominionDecompositionSolver extends AbstractControllableGameSolver<MemorylessStrategy> {

	/**
	 * Fill colors for a found region or parity set, indexed by the owning player's getID().
	 */
	private final Color[] REGION_COLORS = { new Color(100, 255, 50), new Color(200, 150, 255) };
	/**
	 * Colors for the states an attractor adds around its target set, indexed the same way as
	 * REGION_COLORS.
	 */
	private final Color[] ATTRACTOR_COLORS = { new Color(0, 200, 0), new Color(150, 100, 200) };
	
	/**
	 * Pairs a player with a region it wins from every state when the region is solved on its own,
	 * and with the memoryless strategy that wins it.
	 */
	class Dominion extends Pair<GamePlayer, WinningPair<MemorylessStrategy>> {
		
		public Dominion(GamePlayer player, WinningPair<MemorylessStrategy> winningPair) {
			super(player, winningPair);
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
	};

	/**
	 * Used only by getDominion, to solve each candidate region as a separate game.
	 */
	private McNaughtonZielonkaSolver solver;
	/**
	 * Chooses the quantity getL takes the root of: n ln n when true, 2n when false. Only the
	 * constructor sets it.
	 */
	private boolean bounded;
	/**
	 * When true, oldWin starts from the largest parity in the subgame, otherwise from the
	 * smallest. The constructor fixes it to false.
	 */
	private boolean max_even;

	public DominionDecompositionSolver() {
		super("Dominion Decomposition");
		solver = new McNaughtonZielonkaSolver();
		bounded = true;
		max_even = false;
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNPG(g);
	}

	/**
	 * Returns the first dominion among the subsets that PowerSet yields from subgame with bound l,
	 * or null. For each non-empty candidate it takes the first player, in GamePlayer.values()
	 * order, for which isTrapping holds. It solves the candidate alone and accepts it only if that
	 * player's opponent wins none of its states. The other player is never tried for the same
	 * candidate.
	 */
	public Dominion getDominion(Game game, StateSet subgame, int l) {
		// no non-empty region fits within size l
		if (l <= 0) {
			return null;
		}
		Dominion d = null;
		PowerSet<State> ps = new PowerSet<State>(subgame, l);
		// The d == null test ends the search as soon as a candidate is accepted.
		while (ps.hasNext() && d == null) {
			StateSet region = new StateSet(ps.next());
			if (region.isEmpty()) {
				continue;
			}
			GamePlayer player = null;
			for (GamePlayer p : GamePlayer.values()) {
				if (game.isTrapping(p, region, subgame)) {
					player = p;
					break;
				}
			}
			// a trapped region is a dominion if its owner wins all of it
			if (player != null) {
				// Only region is passed as the subgame, so the candidate is solved as a game by
				// itself.
				Solution<MemorylessStrategy> solution = this.solver.win(game, region);
				if (solution.getWinningRegion(player.getOpponent()).isEmpty()) {
					d = new Dominion(player, solution.get(player));
				}
			}
		}
		return d;
	}
	
	/**
	 * Returns roughly the ceiling of the square root of m. Example: n = 10 with bounded gives m ≈
	 * 23.03. The cast gives 4; 9 and 16 both fall short of m and 25 does not, so l = 5. For n = 1,
	 * m is 0 and l starts at 0, but (0 - 1)² = 1 ≥ 0 lowers it to -1, which getDominion treats as
	 * no search.
	 */
	private int getL(int n) {
		double m = bounded ? n * Math.log(n) : (2 * n);
		// l is taken as about the square root of m
		int l = (int) Math.sqrt(m);
		// The truncated root may sit one off; lowering is tried first, and raising only when l²
		// still falls short of m.
		if ((l - 1) * (l - 1) >= m) {
			l = l - 1;
		} else if (!(l * l >= m)) {
			if ((l + 1) * (l + 1) >= m) {
				l = l + 1;
			}
		}
		return l;
	}

	/**
	 * Solves subgame and returns both players' regions and strategies. The dominion size bound
	 * comes from this subgame's own size, so it shrinks as the recursion removes states. In Case 2
	 * the owner keeps its attractor to the dominion, and only the rest of the subgame is solved
	 * recursively.
	 */
	public MemorylessSolution newWin(Game game, StateSet subgame) {
		appendStageMessage(new StringBuilder("Solving subgame G = ").append(subgame).append(" with new-win\n").toString()); 

		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		stagePause();

		MemorylessSolution solution = new MemorylessSolution();

		// Base case of the mutual recursion with oldWin: both players win nothing.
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
		appendStepMessage(new StringBuilder("D = dominion = ").append(d == null ? "{}" : d.getWinningRegion()).append("\n").toString());

		if (d != null) {
			// Only a found dominion is colored, in its owner's color.
			color(d.getWinningRegion(), REGION_COLORS[d.getPlayer().getID()]);			
		}
		pause();

		if (d == null) {
			// Case 1: a dominion wasn't found, run old-win
			appendStageMessage("Case 1: a non-empty dominion was not found\n");
			appendStepMessage("Next is to solve G with old-win\n");
			pause();
			solution.addSolution(this.oldWin(game, subgame));

		} else {
			// Case 2: a Dominion was found, run an recursive call on G - Attr(D)
			GamePlayer player_i = d.getPlayer();
			GamePlayer player_j = player_i.getOpponent();
			// The recursive call below removes this whole attractor region from the subgame, not
			// just D.
			WinningPair<MemorylessStrategy> attr_D = game.getAttractor(player_i, d.getWinningRegion(), subgame);

			appendStageMessage("Case 2: a non-empty dominion was found\n");
			appendStepMessage(new StringBuilder("D is owned by ").append(player_i).append("\n").toString());
			appendStepMessage(new StringBuilder("Attr(D) = attractor of ").append(player_i).append(" to D = ").append(attr_D.getWinningRegion()).append("\n").toString());
			appendStepMessage("Next is to solve G - Attr(D) with new-win\n");

			color(Sets.subtract(attr_D.getWinningRegion(), d.getWinningRegion()), ATTRACTOR_COLORS[player_i.getID()]);
			
			pause();
			// The remainder is solved from scratch, including a fresh dominion search with its own
			// smaller l.
			MemorylessSolution sol = this.newWin(game, Sets.subtract(subgame, attr_D.getWinningRegion()));
			
			appendStageMessage(new StringBuilder("Back to solving the subgame G = ").append(subgame).append(" with new-win with a non-empty dominion\n").toString());
			appendStepMessage(new StringBuilder("D = dominion = ").append(d == null ? "{}" : d.getWinningRegion()).append("\n").toString());
			appendStepMessage(new StringBuilder("D is owned by ").append(player_i).append("\n").toString());
			appendStepMessage(new StringBuilder("Attr(D) = attractor of ").append(player_i).append(" to D = ")
					.append(attr_D.getWinningRegion()).append("\n").toString());
			appendStepMessage("G - Attr(D) is solved with\n");
			appendStepMessage(new StringBuilder(
					"  W").append(GamePlayer.P0.getID()).append(" = winning region of ").append(GamePlayer.P0)
					.append(" in G - Attr(D) = ").append(sol.getWinningRegion(GamePlayer.P0)).append("\n")
					.toString());
			appendStepMessage(new StringBuilder(
					"  W").append(GamePlayer.P1.getID()).append(" = winning region of ").append(GamePlayer.P1)
					.append(" in G - Attr(D) = ").append(sol.getWinningRegion(GamePlayer.P1)).append("\n")
					.toString());
			
			appendStepMessage(player_i + " wins on Attr(D) + W" + player_i.getID() + "\n");
			appendStepMessage(player_j + " wins on W" + player_j.getID() + "\n");
			
			setOpacity(game, subgame);
			pause();
		
			MemorylessStrategy strategy_i = new MemorylessStrategy();
			strategy_i.addStrategy(d.getWinningStrategy()); // strategy on D
			strategy_i.addStrategy(attr_D.getStrategy()); // strategy on Attr(D) \ D
			strategy_i.addStrategy(sol.getStrategy(player_i)); // strategy on the rest
			// player_j keeps exactly what it won in the remainder. Everything else in subgame,
			// namely Attr(D) plus player_i's part of the remainder, goes to player_i.
			solution.put(player_j, sol.getWinningPair(player_j));
			solution.set(player_i, Sets.subtract(subgame, sol.getWinningRegion(player_j)),
					strategy_i);

			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessStrategy>(this, subgame, solution));

			appendStageMessage(new StringBuilder("Solved subgame: ").append(subgame).append("\n").toString());
			appendStepMessage(new StringBuilder("  Winning region of ").append(GamePlayer.P0).append(" = ")
					.append(solution.getWinningRegion(GamePlayer.P0)).append("\n").toString());
			appendStepMessage(new StringBuilder("  Winning region of ").append(GamePlayer.P1).append(" = ")
					.append(solution.getWinningRegion(GamePlayer.P1)).append("\n").toString());

			setOpacity(game, subgame);
			stagePause();
		}

		return solution;
	}

	/**
	 * Takes d as the smallest parity in subgame (largest if max_even), and lets player_i be P0
	 * when d is even and P1 when it is odd. Example: if the smallest parity present is 3, player_i
	 * is P1, A holds the parity-3 states, and Attr(A) is P1's attractor to them. The rest is
	 * solved with newWin. If player_j wins there, player_j's attractor to that region is removed
	 * and what is left is solved again; player_i keeps only what it wins in that second remainder.
	 */
	public MemorylessSolution oldWin(Game game,
			StateSet subgame) {

		ParityAcc acc = (ParityAcc) game.getAcc();

		MemorylessSolution solution = new MemorylessSolution();

		int d = max_even ? OmegaUtil.getMaxParity(acc, subgame)
				: OmegaUtil.getMinParity(acc, subgame);
		GamePlayer player_i = (d % 2 == 0) ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer player_j = player_i.getOpponent();

		appendStageMessage(new StringBuilder("Solving subgame G = ").append(subgame).append(" with old-win\n").toString()); 
		appendStepMessage(new StringBuilder("d = ").append(max_even ? "maximal" : "minimal").append(" parity in G = ").append(d).append("\n").toString());
		
		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		stagePause();

		// A is limited to subgame, because acc.getAt(d) covers the whole game.
		StateSet A = Sets.intersect(acc.getAt(d), subgame); //States with parity = d
		appendStepMessage(new StringBuilder("A = states with parity ").append(d).append(" in G = ").append(A).append("\n").toString());

		color(A, REGION_COLORS[player_i.getID()]);

		pause();
		WinningPair<MemorylessStrategy> attr_A = game.getAttractor(player_i, A, subgame);
		
		appendStepMessage(new StringBuilder("Attr(A) = attractor of ").append(player_i)
				.append(" to A = ").append(attr_A.getWinningRegion()).append("\n").toString());
		appendStepMessage("Next is to solve the subgame G - Attr(A) with new-win\n");
		
		color(Sets.subtract(attr_A.getWinningRegion(), A), ATTRACTOR_COLORS[player_i.getID()]);
		
		pause();
		// Recursing on the states outside Attr(A) is what lets newWin and oldWin alternate down to
		// the empty subgame.
		MemorylessSolution W_p = this.newWin(game, Sets.subtract(new StateSet(subgame), attr_A.getWinningRegion()));
		
		appendStageMessage(new StringBuilder("Back to solving the subgame G = ").append(subgame).append(" with old-win\n").toString());
		
		appendStepMessage(new StringBuilder("A = states with parity ").append(d).append(" in G = ").append(A).append("\n").toString());
		appendStepMessage(new StringBuilder("Attr(A) = attractor of ").append(player_i)
				.append(" to A = ").append(attr_A.getWinningRegion()).append("\n").toString());
		
		appendStepMessage("G - Attr(A) is solved with\n");
		appendStepMessage(new StringBuilder(
				"  W").append(GamePlayer.P0.getID()).append("' = winning region of ").append(GamePlayer.P0)
				.append(" in G - Attr(A) = ").append(W_p.getWinningRegion(GamePlayer.P0)).append("\n")
				.toString());
		appendStepMessage(new StringBuilder(
				"  W").append(GamePlayer.P1.getID()).append("' = winning region of ").append(GamePlayer.P1)
				.append(" in G - Attr(A) = ").append(W_p.getWinningRegion(GamePlayer.P1)).append("\n")
				.toString());
		
		setOpacity(game, subgame);
		pause();

		// If the opponent wins nothing outside Attr(A), player_i wins the whole subgame. It
		// combines its strategy on W_p with an attractor strategy into A.
		if (W_p.getWinningRegion(player_j).isEmpty()) {
			// Case 1: If W_p player_j is empty
			appendStageMessage(new StringBuilder("Case 1: W").append(player_j
					.getID()).append("' is empty\n").toString());
			MemorylessStrategy strategy_i = new MemorylessStrategy();
			strategy_i.addStrategy(W_p.getStrategy(player_i));
			// The attractor is computed again here with the same arguments as attr_A, and its
			// strategy covers the states it adds around A.
			strategy_i.addStrategy(
					game.getAttractor(player_i, A,
							subgame).getStrategy());
			// The attractor strategy gives no move at the states of A; each of player i's gets its
			// first move inside the subgame.
			for (State s : A) {
				if (((GameState) s).getPlayer() != player_i) {
					continue;
				}
				for (GameTransition t : game.getTransitionsFromState(s)) {
					// Takes the first transition, in the order getTransitionsFromState returns
					// them, whose target stays in subgame. A state of A with no such transition
					// gets no move.
					if (subgame.contains(t.getToState())) {
						strategy_i.addTransition(t);
						break;
					}
				}
			}
			// player_i's region is the entire subgame, and player_j gets an empty region and
			// strategy.
			solution.set(player_i, subgame, strategy_i);
			solution.set(player_j, new StateSet(), new MemorylessStrategy());
			
			appendStepMessage(player_i + " wins in the whole subgame G\n");
			
			pause();
			
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessStrategy>(this, subgame,
					solution));

			appendStageMessage(new StringBuilder("Solved subgame: ").append(subgame).append("\n").toString());
			
			appendStepMessage(new StringBuilder("  Winning region of ").append(GamePlayer.P0).append(" = ")
					.append(solution.getWinningRegion(GamePlayer.P0)).append("\n").toString());
			appendStepMessage(new StringBuilder("  Winning region of ").append(GamePlayer.P1).append(" = ")
					.append(solution.getWinningRegion(GamePlayer.P1)).append("\n").toString());

			stagePause();
		} else {
			// Case 2: W_p player_j is not empty
			appendStageMessage(new StringBuilder("Case 2: the winning region of ").append(player_j).append(" in G - Attr(A) is not empty\n").toString());

			// player_j's attractor to its region is taken in the whole subgame, so it can also
			// pull in states of Attr(A).
			WinningPair<MemorylessStrategy> attractor_j = game.getAttractor(
					player_j, W_p.getWinningRegion(player_j), subgame);

			appendStepMessage(new StringBuilder("Attr(W").append(player_j.getID()).append("') = attractor of ").append(player_j)
					.append(" to W").append(player_j.getID()).append("' = ").append(attractor_j.getWinningRegion()).append("\n").toString());
			appendStepMessage(new StringBuilder(
					"Next is to solve the subgame G - Attr(W").append(player_j.getID()).append("')\n").toString());
			
			color(Sets.subtract(attractor_j.getWinningRegion(), W_p.getWinningRegion(player_j)), ATTRACTOR_COLORS[player_j.getID()]);

			MemorylessSolution W_pp = this.newWin(game, Sets.subtract(subgame,
					attractor_j.getWinningRegion()));

			// player_i's part is taken unchanged from the solution of the second remainder.
			solution.put(player_i, (WinningPair<MemorylessStrategy>) W_pp.get(player_i));

			appendStageMessage(new StringBuilder("Back to solving the subgame G = ").append(subgame).append("\n").toString());
			appendStepMessage(new StringBuilder("A = states with parity ").append(d).append(" in G = ").append(A).append("\n").toString());
			appendStepMessage(new StringBuilder("Attr(A) = attractor of ").append(player_i)
					.append(" to A = ").append(attr_A.getWinningRegion()).append("\n").toString());

			appendStepMessage("G - Attr(A) is solved with\n");
			appendStepMessage(new StringBuilder(
					"  W").append(GamePlayer.P0.getID()).append("' winning region of ").append(GamePlayer.P0)
					.append(" in G - Attr(A) = ").append(W_p.getWinningRegion(GamePlayer.P0)).append("\n")
					.toString());
			appendStepMessage(new StringBuilder(
					"  W").append(GamePlayer.P1.getID()).append("' winning region of ").append(GamePlayer.P1)
					.append(" in G - Attr(A) = ").append(W_p.getWinningRegion(GamePlayer.P1)).append("\n")
					.toString());

			appendStepMessage(new StringBuilder("Attr(W").append(player_j.getID()).append("') = attractor of ")
					.append(player_j).append(" to W").append(player_j.getID()).append("' = ").append(attractor_j.getWinningRegion()).append("\n").toString());
			
			appendStepMessage(new StringBuilder("G - Attr(W").append(player_j.getID()).append("') is solved with\n").toString());

			appendStepMessage(new StringBuilder(
					"  W").append(GamePlayer.P0.getID()).append("'' = winning region of ").append(GamePlayer.P0)
					.append(" in G - W").append(player_j.getID()).append("' = ").append(W_pp
							.getWinningRegion(GamePlayer.P0)).append("\n").toString());
			appendStepMessage(new StringBuilder(
					"  W").append(GamePlayer.P1.getID()).append("'' = winning region of ").append(GamePlayer.P1)
					.append(" in G - W").append(player_j.getID()).append("' = ").append(W_pp
							.getWinningRegion(GamePlayer.P1)).append("\n").toString());

			setOpacity(game, subgame);
			pause();
			
			// The pieces cover, in order, player_j's region in the first remainder, the states the
			// attractor adds, and player_j's region in the second remainder.
			MemorylessStrategy strategy_j = new MemorylessStrategy();
			strategy_j.addStrategy(W_p.getStrategy(player_j));
			strategy_j.addStrategy(attractor_j.getStrategy());
			strategy_j.addStrategy(W_pp.getStrategy(player_j));
			// player_j gets every state of subgame that player_i did not win in the second
			// remainder, that is, Attr(W') plus player_j's part of W''.
			solution.set(player_j, Sets.subtract(subgame,
					W_pp.getWinningRegion(player_i)), strategy_j);

			appendStepMessage(player_i + " wins on W" + player_i.getID() + "''\n");
			appendStepMessage(player_j + " wins on Attr(W" + player_j.getID() + "') + W" + player_j.getID() + "''\n");
			
			pause();
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessStrategy>(this, subgame,
					solution));

			appendStageMessage(new StringBuilder("Solved subgame: ").append(subgame).append("\n").toString());
			
			appendStepMessage(new StringBuilder("  Winning region of ").append(GamePlayer.P0).append(" = ")
					.append(solution.getWinningRegion(GamePlayer.P0)).append("\n").toString());
			appendStepMessage(new StringBuilder("  Winning region of ").append(GamePlayer.P1).append(" = ")
					.append(solution.getWinningRegion(GamePlayer.P1)).append("\n").toString());

			setOpacity(game, subgame);
			stagePause();
		}
		return solution;
	}

	@Override
	public MemorylessSolution solve(Game game, 
			StateSet subgame) throws UnsupportedException {
		// Any game that OmegaUtil.isNPG rejects is refused before the display is touched.
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException("The game solver " + this.getName()
					+ " only supports parity games.");
		}
		MemorylessSolution solution = new MemorylessSolution();

		colorSolution(game, solution);
		stagePause("Solver started.\n");

		DeadEndSolver solver = new DeadEndSolver();
		// Dead-end results go into solution first; the newWin result is added to the same object
		// afterwards.
		MemorylessSolution dead_sol = solver.solve(game, subgame);
		solution.addSolution(dead_sol);

		// The dead-end stage is reported only when either player won at least one dead-end state.
		if (!solution.getWinningRegion(GamePlayer.P0).isEmpty()
				|| !solution.getWinningRegion(GamePlayer.P1).isEmpty()) {
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessStrategy>(this, subgame,
					solution));

			appendStageMessage("Found dead ends.\n");
			appendStepMessage(new StringBuilder(
					"Dead ends of ").append(GamePlayer.P0).append(" = winning region of ").append(GamePlayer.P1)
					.append(" = ").append(dead_sol.getWinningRegion(GamePlayer.P1)).append("\n")
					.toString());
			appendStepMessage(new StringBuilder(
					"Dead ends of ").append(GamePlayer.P1).append(" = winning region of ").append(GamePlayer.P0)
					.append(" = ").append(dead_sol.getWinningRegion(GamePlayer.P0)).append("\n")
					.toString());
			
			stagePause();
		}
		
		// Dead-end states are removed from a new StateSet built from subgame, not from the
		// caller's set object, so newWin sees only the undecided states.
		subgame = new StateSet(subgame);
		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}
		solution.addSolution(this.newWin(game, subgame));

		stagePause("Finished solving this game.\n");
		return solution;
	}
}
