/*
 * Solves parity games recursively, combining small-progress-measure dominion searches with
 * attractor decomposition, and reports each step through stage and step messages, pauses and state
 * coloring. solve first settles the dead ends found by DeadEndSolver and then passes the remaining
 * states to winningRegions. winningRegions picks a player from the parity of d. It settles one-
 * and three-parity subgames directly. Otherwise it loops: it removes opponent dominions found by
 * approximate, attracts the player to parity-d states, recurses on what is left, and then either
 * returns or removes the opponent's attractor and repeats. approximate lifts progress measures to
 * a fixed point with the shared SmallProgressMeasureSolver, using ApproximateTuple values whose
 * sums are bounded.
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
import org.pelrenex.goal.core.util.Sets;

public class BigStepSolver extends AbstractControllableGameSolver<MemorylessStrategy> {
	
	/**
	 * Progress measure whose tuples are all ApproximateTuple instances, one per subgame state,
	 * sharing the same sum bound.
	 */
	public static class ApproximateProgressMeasure extends SmallProgressMeasureSolver.ProgressMeasure {

		private static final long serialVersionUID = -8810118222101703813L;
		
		public ApproximateProgressMeasure() {
			
		}
		
		/**
		 * Gives every state of subgame a fresh tuple with bound ds; states outside subgame get no
		 * entry.
		 */
		public ApproximateProgressMeasure(Game game, StateSet subgame, GamePlayer player, int ds) {
			for (State s : subgame) {
				put((GameState) s, new ApproximateTuple(game, subgame, player, ds));
			}
		}

		@Override
		public ApproximateProgressMeasure clone() {
			ApproximateProgressMeasure pm = new ApproximateProgressMeasure();
			// Each tuple is cloned, so lifting the copy leaves this measure's tuples unchanged.
			for (GameState s : this.keySet()) {
				pm.put(s, this.get(s).clone());
			}
			return pm;
		}

	}
	
	/**
	 * Tuple whose lifts are also limited by a sum bound: an entry is raised only while the sum of
	 * the entries up to it is below max.
	 */
	public static class ApproximateTuple extends SmallProgressMeasureSolver.Tuple {

		/**
		 * Sum bound, copied unchanged by the copy constructor and by clone.
		 */
		private int max;
		
		public ApproximateTuple(Game game, StateSet subgame, GamePlayer player, int max) {
			super(game, subgame, player);
			this.max = max;
		}
		
		public ApproximateTuple(ApproximateTuple tuple) {
			super(tuple);
			this.max = tuple.max;
		}
		
		public int getSum() {
			return getSum(0, size());
		}

		/**
		 * Sums entries with index in [i, j), clamping j to size(); an empty span gives 0. For
		 * entries [1, 2, 3], getSum(0, 2) is 3 and getSum(1, 9) is 5.
		 */
		public int getSum(int i, int j) {
			int sum = 0;
			for (int idx = i; idx < j && idx < size(); idx++) {
				sum += get(idx);
			}
			return sum;
		}

		@Override
		public ApproximateTuple clone() {
			return new ApproximateTuple(this);
		}

		@Override
		public ApproximateTuple getLeastUpperTuple(GameState s) {
			ApproximateTuple tuple = clone();
			int parity = getAcc().getParity(s);
			int size = tuple.size();
			if (parity % 2 == getPlayer().getID()) {
				if (!tuple.isTop()) {
					for (int i = parity + 1; i < size; i++) {
						tuple.set(i, 0);
					}
				}
			} else {
				boolean increased = false;
				int idx = size;
				// Scan from parity downward. The first position below its own maximum, where
				// prefix sum is still under max, gets incremented.
				for (int i = parity; i >= 0 && !increased; --i) {
					// Example with max = 2, tuple [1, 1, 0] and parity 1: at i = 1 the prefix sum
					// is 2, which is not below 2, so it is skipped. At i = 0 the prefix sum is 1,
					// so if entry 0 is below getMax(0) the result is [2, 0, 0].
					if (tuple.get(i) < tuple.getMax(i) && tuple.getSum(0, i + 1) < max) {
						tuple.set(i, tuple.get(i) + 1);
						idx = i;
						increased = true;
					}
				}
				if (increased) {
					for (int i = (idx + 1); i < size; ++i) {
						tuple.set(i, 0);
					}
					return tuple;
				} else {
					// No position up to the parity can grow within its limits, so the copy is
					// marked top.
					tuple.toTop();
				}
			}
			return tuple;
		}
		
	}
	
	/**
	 * Shared engine for lift and getSolution; approximate only supplies the bounded tuples.
	 */
	private SmallProgressMeasureSolver solver;
	
	/**
	 * When false, d is the minimal parity of the subgame and the case tests compare max - d; when
	 * true, d is the maximal parity and the tests compare d itself.
	 */
	private boolean max_even = false;
	
	/**
	 * Indexed by player ID: these lighter shades mark a dominion or target set, and
	 * ATTRACTOR_COLORS marks the states an attractor adds to it.
	 */
	private final Color[] REGION_COLORS =
			new Color[] { new Color(100, 255, 50), new Color(200, 150, 255) };
	private final Color[] ATTRACTOR_COLORS =
			new Color[] { new Color(0, 200, 0), new Color(150, 100, 200) };

	public BigStepSolver() {
		super("Big Steps");
		solver = new SmallProgressMeasureSolver();
	}
	
	/**
	 * Lifts the measure in passes over subgame. Each lifted measure that compares greater is
	 * adopted at once, so later states in the same pass see the update. It stops after a pass that
	 * raises nothing, and the solver then reads player's winning pair from that fixed point. ds
	 * becomes every tuple's sum bound.
	 */
	public WinningPair<MemorylessStrategy> approximate(Game game, StateSet subgame, 
			GamePlayer player, int ds) {
		SmallProgressMeasureSolver.ProgressMeasure pm = new ApproximateProgressMeasure(game, subgame, player, ds);
		while (true) {
			boolean lifted = false;

			for (State v : subgame) {
				SmallProgressMeasureSolver.ProgressMeasure pml = solver.lift(game, subgame, player, pm, (GameState) v);

				if (pm.lt(pml)) {
					pm = pml;
					lifted = true;
				}
			}

			if (!lifted) {
				break;
			}
		}
		
		return solver.getSolution(game, subgame, player, pm);
	}
	
	/**
	 * Returns memoryless strategies for both players on subgame; the caller's set is not changed,
	 * since Case 3 works on a clone.
	 */
	public MemorylessSolution winningRegions(Game game, StateSet subgame) {
		MemorylessSolution solution = new MemorylessSolution();
		ParityAcc acc = (ParityAcc) (game.getAcc());
		
		int max = OmegaUtil.getMaxParity(acc, subgame);
		// player comes from d % 2; for example d = 3 gives player ID 1, so the opponent has ID 0.
		int d = max_even ? max : OmegaUtil.getMinParity(acc, subgame);
		
		GamePlayer player = GamePlayer.ofID(d % 2);
		GamePlayer opponent = player.getOpponent();
		int n = subgame.size();
		
		appendStageMessage("Solving subgame G = " + subgame + "\n");
		appendStepMessage("n = size of G = " + n + "\n");
		appendStepMessage("d = " + (max_even ? "maximal" : "minimal") + " parity in G = " + d + "\n");
		
		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		stagePause();
		
		// With max_even false this holds only when the minimal and maximal parities are equal.
		if ((max_even && d == 0) || (!max_even && d == max)) {
			// base case: there is only one parity in the subgame
			appendStageMessage("Case 1: there is only one parity in G\n");
			appendStepMessage(player + " wins the whole subgame G\n");
			pause();
			
			MemorylessStrategy player_strategy = GameUtil.getStrategyInSingleParity(game, player, subgame);
			
			solution.add(player, subgame, player_strategy);
			solution.add(opponent, new StateSet(), new MemorylessStrategy());
			
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
			
			appendStageMessage("Solved subgame: " + subgame + " trivially\n");
			appendStepMessage("  Winning region of " + GamePlayer.P0 + " = "
					+ solution.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P1 + " = "
					+ solution.getWinningRegion(GamePlayer.P1) + "\n");
			stagePause();
			return solution;
		} 
		
		// With max_even false this means max - d == 2, e.g. parities {1, 2, 3} or {1, 3}. player's
		// dominion is searched with bound n, and the opponent's is searched with the size of the
		// states that remain.
		if ((max_even && d == 2) || (!max_even && (max - d) == 2)) {
			// base case: three parities in the subgame
			appendStageMessage("Case 2: there are three parities in G\n");
			appendStepMessage("Next is to find a small dominion with a size parameter \u03c0 = "
					+ n + " for " + player + " by small progress measure\n");
			pause();
			
			WinningPair<MemorylessStrategy> player_pair = approximate(game, subgame, player, n);
			solution.add(player, player_pair.getWinningRegion(), player_pair.getStrategy());
			
			// the opponent's small dominion is the remaining area
			StateSet opponent_region = Sets.subtract(subgame, player_pair.getWinningRegion());
			
			WinningPair<MemorylessStrategy> opponent_pair = approximate(game, opponent_region, 
					opponent, opponent_region.size());
			solution.add(opponent, opponent_pair);

			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
			
			appendStepMessage("Found a dominion D for " + player + "\n");
			appendStepMessage("D = " + player_pair.getWinningRegion() + "\n");
			appendStepMessage(player + " wins D\n");
			appendStepMessage(opponent + " wins G - D\n");
			
			colorSolution(game, solution);
			pause();
			
			appendStageMessage("Solved subgame: " + subgame + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P0 + " = "
					+ solution.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P1 + " = "
					+ solution.getWinningRegion(GamePlayer.P1) + "\n");
			
			stagePause();
			return solution;
		} 
		
		// induction: more than three parities
		appendStageMessage("Case 3: there are more than three parities in G\n");
		pause();
		
		// Cloned because the loop removes states from subgame and later returns it as player's
		// region.
		subgame = subgame.clone();
		StateSet opponent_region = new StateSet();
		MemorylessStrategy opponent_strategy = new MemorylessStrategy();
		
		while (true) {
			// Dominion bound: the ceiling of the cube root of d * |G|^2, recomputed as G shrinks.
			// For d = 2 and |G| = 4, the cube root of 32 is about 3.17, so pi = 4; with d = 0 the
			// bound is 0.
			int pi = (int) Math.ceil(Math.pow(d * subgame.size() * subgame.size(), 1.0 / 3.0));
			
			// max and d are fixed on entry, so this choice is the same in every iteration. With
			// max_even false it is false only when max - d is 1 (two adjacent parities), and then
			// the dominion search is skipped.
			if ((max_even && d > 2) || (!max_even && (max - d) > 2)) {
				// more than 2 parities in the subgame
				appendStageMessage("There are more than 2 parities in G\n");
				appendStepMessage("Next is to find a small dominion with a size parameter \u03c0 = "
						+ pi + " for " + opponent + " by small progress measure\n");
				pause();
				
				WinningPair<MemorylessStrategy> opponent_pair = approximate(game, subgame, opponent, pi);
				
				appendStepMessage("Found a dominion D for " + opponent + "\n");
				appendStepMessage("D = " + opponent_pair.getWinningRegion() + "\n");

				color(opponent_pair.getWinningRegion(), REGION_COLORS[opponent.getID()]);
				pause();
				
				// The attractor is taken inside the current G, so the dominion and its attractor
				// leave G together and the opponent's strategy covers both.
				WinningPair<MemorylessStrategy> opponent_attr = game.getAttractor(opponent, opponent_pair.getWinningRegion(), subgame);
				
				appendStepMessage("Attr(D) = attractor of " + opponent + " to D = "
						+ opponent_attr.getWinningRegion() + "\n");

				color(Sets.subtract(opponent_attr.getWinningRegion(), opponent_pair.getWinningRegion()), 
						ATTRACTOR_COLORS[opponent.getID()]);
				pause();
				
				opponent_region.addAll(opponent_attr.getWinningRegion());
				opponent_strategy.addStrategy(opponent_pair.getStrategy());
				opponent_strategy.addStrategy(opponent_attr.getStrategy());
				
				subgame.removeAll(opponent_attr.getWinningRegion());
			
				appendStageMessage("Update the subgame G\n");
				appendStepMessage(opponent + " wins Attr(D)\n");
				appendStageMessage("Remove Attr(D) from G\n");
				appendStepMessage("G becomes " + subgame + "\n");

				setOpacity(game, subgame);
				color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
				pause();
			}
			
			// A always uses the entry value of d, even after states have been removed from G.
			StateSet A = Sets.intersect(acc.getAt(d), subgame);
			appendStepMessage("A = states with parity " + d + " in G = "+ A + "\n");
			color(A, REGION_COLORS[player.getID()]);
			pause();
			
			WinningPair<MemorylessStrategy> player_attr = game.getAttractor(player, A, subgame);
			appendStepMessage("Attr(A) = attractor of " + player + " to A = "
					+ player_attr.getWinningRegion() + "\n");
					
			appendStepMessage("Next is to solve the subgame G - Attr(A)\n");
			color(Sets.subtract(player_attr.getWinningRegion(), A), ATTRACTOR_COLORS[player.getID()]);
			pause();
			
			// induction
			MemorylessSolution sol = winningRegions(game, 
					Sets.subtract(subgame, player_attr.getWinningRegion()));
			
			appendStageMessage("Back to solving the subgame G = " + subgame + "\n");
			appendStepMessage("A = states with parity " + d + " in G = "+ A + "\n");
			appendStepMessage("Attr(A) = attractor of " + player + " to A = "
					+ player_attr.getWinningRegion() + "\n");
			appendStepMessage("G - Attr(A) is solved with\n");
			appendStepMessage("  W" + GamePlayer.P0.getID() + "' = winning region of "
					+ GamePlayer.P0 + " in G - Attr(A) = "
					+ sol.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  W" + GamePlayer.P1.getID() + "' = winning region of "
					+ GamePlayer.P1 + " in G - Attr(A) = "
					+ sol.getWinningRegion(GamePlayer.P1) + "\n");
			
			setOpacity(game, subgame);
			pause();
			
			// If the opponent wins nothing outside player's attractor, player takes all of the
			// current G with a strategy merged from the attractor, the sub-solution and moves for
			// player's states in A. The opponent keeps what earlier iterations removed.
			if (sol.getWinningRegion(opponent).isEmpty()) {
				appendStageMessage("Case 1: W" + opponent.getID() + "' is empty\n");
				StateSet player_region = subgame;
				MemorylessStrategy player_strategy = new MemorylessStrategy();
				
				player_strategy.addStrategy(player_attr.getStrategy());
				player_strategy.addStrategy(sol.getStrategy(player));
				// player's states in A may move anywhere in G, not only inside A.
				for (State s : A) {
					if (((GameState) s).getPlayer() != player) {
						continue;
					}
					// Only the first transition that stays in G is kept, because of the break.
					for (GameTransition t : game.getTransitionsFromState(s)) {
						if (subgame.contains(t.getToState())) {
							player_strategy.addTransition(t);
							break;
						}
					}
				}
				
				solution.add(player, player_region, player_strategy);
				solution.add(opponent, opponent_region, opponent_strategy);
				
				appendStepMessage(player + " wins in the whole subgame G = " + player_region + "\n");
				pause();
				
				colorSolution(game, solution);
				fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
				
				appendStageMessage("Solved subgame: " + subgame + "\n");
				appendStepMessage("  Winning region of " + GamePlayer.P0 + " = "
						+ solution.getWinningRegion(GamePlayer.P0) + "\n");
				appendStepMessage("  Winning region of " + GamePlayer.P1 + " = "
						+ solution.getWinningRegion(GamePlayer.P1) + "\n");
				stagePause();
				
				return solution;
			} else {
				appendStageMessage("Case 2: W" + opponent.getID() + "' is not empty\n");
				
				// Otherwise the opponent's attractor, taken in G, to its sub-solution region goes
				// to the opponent and is removed, and the loop solves the smaller G.
				WinningPair<MemorylessStrategy> opponent_attr = game.getAttractor(opponent, 
						sol.getWinningRegion(opponent), subgame);
				
				opponent_region.addAll(opponent_attr.getWinningRegion());
				opponent_strategy.addStrategy(sol.getStrategy(opponent));
				opponent_strategy.addStrategy(opponent_attr.getStrategy());
				
				subgame.removeAll(opponent_attr.getWinningRegion());
				
				appendStageMessage("Update the subgame G\n");
				appendStepMessage(opponent + " wins W" + opponent.getID() + "'\n");
				appendStageMessage("Remove W" + opponent.getID() + "' from G\n");
				appendStepMessage("G becomes " + subgame + "\n");
				
				setOpacity(game, subgame);
				color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
				
				stagePause();
			}
		}
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNPG(g);
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame)
			throws UnsupportedException {
		// Non-parity games are rejected before any coloring or messages.
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException("The game solver " + getName() 
					+ " only supports parity games.");
		}
		
		MemorylessSolution solution = new MemorylessSolution();
		colorSolution(game, solution);
		
		stagePause("Solver started.\n");
		// Dead ends are settled first; P0's dead ends are reported as P1's winning region, and the
		// other way round.
		DeadEndSolver solver = new DeadEndSolver();
		MemorylessSolution sol = solver.solve(game, subgame);
		solution.addSolution(sol);
		
		if (!solution.getWinningRegion(GamePlayer.P0).isEmpty()
				|| !solution.getWinningRegion(GamePlayer.P1).isEmpty()) {
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
		
			appendStageMessage("Found dead ends.\n");
			appendStepMessage("Dead ends of " + GamePlayer.P0 + " = winning region of "
					+ GamePlayer.P1 + " = " + sol.getWinningRegion(GamePlayer.P1) + "\n");
			appendStepMessage("Dead ends of " + GamePlayer.P1 + " = winning region of "
					+ GamePlayer.P0 + " = " + sol.getWinningRegion(GamePlayer.P0) + "\n");
			stagePause();
		}
		
		// Copied so that removing both players' dead-end regions leaves the caller's set intact.
		subgame = new StateSet(subgame);
		for (GamePlayer p : GamePlayer.values()) {
			subgame.removeAll(sol.getWinningRegion(p));
		}
		
		// The solution of the remainder is merged into the dead-end solution.
		solution.addSolution(winningRegions(game, subgame));
		stagePause("Finished solving this game.\n");
		
		return solution;
	}
	
}
