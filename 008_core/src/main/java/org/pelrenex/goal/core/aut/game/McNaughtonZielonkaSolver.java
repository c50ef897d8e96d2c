/*
 * Solves parity games with the recursive McNaughton–Zielonka algorithm and animates each step.
 * solve() rejects games that are not parity games and settles dead-end states first through
 * DeadEndSolver. It then passes the remaining states to win(). win() takes the extreme priority d
 * of the subgame and gives it to the player whose parity matches d. It computes that player's
 * attractor to the states of priority d and recurses on what is left, then either awards the whole
 * subgame or recurses once more after removing the opponent's attractor. Every stage appends
 * messages, recolours states, fires a GameEvent and pauses, so the order of these calls decides
 * what the viewer shows.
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

public class McNaughtonZielonkaSolver extends AbstractControllableGameSolver<MemorylessStrategy> {

	/**
	 * When true, d is the maximal priority of the subgame; when false, it is the minimal one.
	 */
	private boolean max_even = false;

	/**
	 * Both colour arrays are indexed by the player's getID(). REGION_COLORS marks the priority-d
	 * set A, and ATTRACTOR_COLORS marks the states an attractor adds beyond its target.
	 */
	private final Color[] REGION_COLORS = { new Color(100, 255, 50),
			new Color(200, 150, 255) };

	private final Color[] ATTRACTOR_COLORS = { new Color(0, 200, 0),
			new Color(150, 100, 200) };

	public McNaughtonZielonkaSolver() {
		super("McNaughton-Zielonka");
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNPG(g);
	}

	/**
	 * Recursively computes both players' winning regions and memoryless strategies on subgame.
	 * Each recursive call works on subgame minus a nonempty set: Attr(A) contains A, and
	 * Attr(W_j') contains W_j', which Case 2 requires to be nonempty. The empty subgame is the
	 * base case.
	 */
	public MemorylessSolution win(Game game, StateSet subgame) {
		ParityAcc acc = (ParityAcc) game.getAcc();
		MemorylessSolution solution = new MemorylessSolution();

		int d = max_even ? OmegaUtil.getMaxParity(acc, subgame)
				: OmegaUtil.getMinParity(acc, subgame);

		// The parity of d picks the player who profits from it. For example, d = 4 makes player_i
		// P0, and d = 3 makes it P1.
		GamePlayer player_i = d % 2 == 0 ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer player_j = player_i.getOpponent();

		appendStageMessage("Solving subgame G = " + subgame + "\n");
		appendStepMessage("d = " + (max_even ? "maximal" : "minimal")
				+ " parity in G = " + d + "\n");
		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference
				.getPreference("DefaultStateColor")));
		stagePause();

		// Base case: both regions and both strategies are empty, and the result is still coloured
		// and announced like any other subgame.
		if (subgame.isEmpty()) {
			solution.set(player_i, new StateSet(), new MemorylessStrategy());
			solution.set(player_j, new StateSet(), new MemorylessStrategy());
			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame,
					solution));
			stagePause("Solved empty subgame.\n");
			return solution;
		}

		/* Computing A */
		StateSet A = Sets.intersect(acc.getAt(d), subgame);
		appendStepMessage("A = states with parity " + d + " in G = " + A
				+ "\n");
		color(A, REGION_COLORS[player_i.getID()]);
		pause();

		/* Computing the attractor of A */
		WinningPair<MemorylessStrategy> attr_A = game.getAttractor(player_i, A,
				subgame);
		appendStepMessage("Attr(A) = attractor of " + player_i + " to A = "
				+ attr_A.getWinningRegion() + "\n");
		appendStepMessage("Next is to solve the subgame G - Attr(A)\n");
		color(Sets.subtract(attr_A.getWinningRegion(), A),
				ATTRACTOR_COLORS[player_i.getID()]);
		pause();

		/* Solving the subgame G - Attr(A) */
		MemorylessSolution W_p = win(game, Sets.subtract(subgame,
				attr_A.getWinningRegion()));

		appendStageMessage("Back to solving the subgame G = " + subgame + "\n");
		appendStepMessage("A = states with parity " + d + " in G = " + A
				+ "\n");
		appendStepMessage("Attr(A) = attractor of " + player_i + " to A = "
				+ attr_A.getWinningRegion() + "\n");
		appendStepMessage("G - Attr(A) is solved with\n");
		appendStepMessage("  W" + GamePlayer.P0.getID()
				+ "' = winning region of " + GamePlayer.P0 + " in G - Attr(A) = "
				+ W_p.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  W" + GamePlayer.P1.getID()
				+ "' = winning region of " + GamePlayer.P1 + " in G - Attr(A) = "
				+ W_p.getWinningRegion(GamePlayer.P1) + "\n");
		setOpacity(game, subgame);
		pause();

		// If player_j wins nothing outside Attr(A), player_i wins all of subgame. The attractor
		// strategy leads into A, and W_p's strategy covers the rest.
		if (W_p.getWinningRegion(player_j).isEmpty()) {
			/* Case 1. W_p' for player_j is empty. */
			appendStageMessage("Case 1: W" + player_j.getID()
					+ "' is empty\n");

			MemorylessStrategy strategy_i = new MemorylessStrategy();
			strategy_i.addStrategy(attr_A.getStrategy());
			strategy_i.addStrategy(W_p.getStrategy(player_i));

			// Neither combined strategy gives a move for player_i's own states inside A. Each such
			// state takes its first transition that stays inside subgame, and the break keeps it
			// to one move. A state with no such transition gets no move.
			for (State s : A) {
				GameState gs = (GameState) s;
				if (gs.getPlayer() != player_i)
					continue;
				GameTransition[] trans = game.getTransitionsFromState(s);
				for (GameTransition t : trans) {
					if (subgame.contains(t.getToState())) {
						strategy_i.addTransition(t);
						break;
					}
				}
			}

			appendStepMessage(player_i + " wins in the whole subgame G\n");
			pause();

			solution.set(player_i, subgame, strategy_i);
			solution.set(player_j, new StateSet(), new MemorylessStrategy());

			colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame,
					solution));
			appendStageMessage("Solved subgame: " + subgame + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P0 + " = "
					+ solution.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P1 + " = "
					+ solution.getWinningRegion(GamePlayer.P1) + "\n");
			stagePause();
			return solution;
		}

		/* Case 2. W_p' for player_j is not empty. */
		appendStageMessage("Case 2: the winning region of " + player_j
				+ " in G - Attr(A) is not empty\n");

		// player_j can force play into W_j' from anywhere in its attractor within subgame, so that
		// whole attractor goes to player_j.
		WinningPair<MemorylessStrategy> attractor_j = game.getAttractor(player_j,
				W_p.getWinningRegion(player_j), subgame);

		appendStepMessage("Attr(W" + player_j.getID() + "') = attractor of "
				+ player_j + " to W" + player_j.getID() + "' = "
				+ attractor_j.getWinningRegion() + "\n");
		appendStepMessage("Next is to solve the subgame G - Attr(W"
				+ player_j.getID() + "')\n");

		color(Sets.subtract(attractor_j.getWinningRegion(),
				W_p.getWinningRegion(player_j)), ATTRACTOR_COLORS[player_j
				.getID()]);

		// Second recursion: solve what remains after removing player_j's attractor.
		MemorylessSolution W_pp = win(game, Sets.subtract(subgame,
				attractor_j.getWinningRegion()));

		// player_i's region and strategy in G are exactly those it has in G - Attr(W_j').
		solution.put(player_i, W_pp.get(player_i));

		appendStageMessage("Back to solving the subgame G = " + subgame + "\n");
		appendStepMessage("A = states with parity " + d + " in G = " + A
				+ "\n");
		appendStepMessage("Attr(A) = attractor of " + player_i + " to A = "
				+ attr_A.getWinningRegion() + "\n");
		appendStepMessage("G - Attr(A) is solved with\n");
		appendStepMessage("  W" + GamePlayer.P0.getID()
				+ "' winning region of " + GamePlayer.P0 + " in G - Attr(A) = "
				+ W_p.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  W" + GamePlayer.P1.getID()
				+ "' winning region of " + GamePlayer.P1 + " in G - Attr(A) = "
				+ W_p.getWinningRegion(GamePlayer.P1) + "\n");

		appendStepMessage("Attr(W" + player_j.getID() + "') = attractor of "
				+ player_j + " to W" + player_j.getID() + "' = "
				+ attractor_j.getWinningRegion() + "\n");
		appendStepMessage("G - Attr(W" + player_j.getID()
				+ "') is solved with\n");
		appendStepMessage("  W" + GamePlayer.P0.getID()
				+ "'' = winning region of " + GamePlayer.P0 + " in G - W"
				+ player_j.getID() + "' = "
				+ W_pp.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  W" + GamePlayer.P1.getID()
				+ "'' = winning region of " + GamePlayer.P1 + " in G - W"
				+ player_j.getID() + "' = "
				+ W_pp.getWinningRegion(GamePlayer.P1) + "\n");

		setOpacity(game, subgame);
		pause();

		// The merged strategy joins three pieces: play inside W_j' as in G - Attr(A), move toward
		// W_j' by the attractor strategy, and play as in W_pp on the rest.
		MemorylessStrategy strategy_j = new MemorylessStrategy();
		strategy_j.addStrategy(W_p.getStrategy(player_j));
		strategy_j.addStrategy(attractor_j.getStrategy());
		strategy_j.addStrategy(W_pp.getStrategy(player_j));

		// player_j's region is subgame minus player_i's region in W_pp, which equals Attr(W_j')
		// plus W_pp's region for player_j.
		solution.set(player_j,
				Sets.subtract(subgame, W_pp.getWinningRegion(player_i)),
				strategy_j);

		appendStepMessage(player_i + " wins on W" + player_i.getID() + "''\n");
		appendStepMessage(player_j + " wins on Attr(W" + player_j.getID()
				+ "') + W" + player_j.getID() + "''\n");
		pause();

		colorSolution(game, solution);
		fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
		appendStageMessage("Solved subgame: " + subgame + "\n");
		appendStepMessage("  Winning region of " + GamePlayer.P0 + " = "
				+ solution.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  Winning region of " + GamePlayer.P1 + " = "
				+ solution.getWinningRegion(GamePlayer.P1) + "\n");
		setOpacity(game, subgame);
		stagePause();
		return solution;
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame)
			throws UnsupportedException {

		// The same NPG test as isApplicable. Any other game is refused before any colouring or
		// messages.
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException("The game solver " + getName()
					+ " only supports parity games.");
		}

		MemorylessSolution solution = new MemorylessSolution();
		this.colorSolution(game, solution);
		this.stagePause("Solver started.\n");

		// Dead ends are solved up front. The messages pair each player's dead ends with the
		// opponent's winning region.
		MemorylessSolution dead_sol = new DeadEndSolver().winDeads(game,
				subgame);
		solution.addSolution(dead_sol);

		if (!solution.getWinningRegion(GamePlayer.P0).isEmpty()
				|| !solution.getWinningRegion(GamePlayer.P1).isEmpty()) {
			this.colorSolution(game, solution);
			fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame,
					solution));
			appendStageMessage("Found dead ends.\n");
			appendStepMessage("Dead ends of " + GamePlayer.P0
					+ " = winning region of " + GamePlayer.P1 + " = "
					+ dead_sol.getWinningRegion(GamePlayer.P1) + "\n");
			appendStepMessage("Dead ends of " + GamePlayer.P1
					+ " = winning region of " + GamePlayer.P0 + " = "
					+ dead_sol.getWinningRegion(GamePlayer.P0) + "\n");
			stagePause();
		}

		// removeAll is called on a new StateSet built from subgame rather than on the caller's
		// set. win() then sees only the states outside both dead-end regions.
		subgame = new StateSet(subgame);
		for (GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}

		// The recursive result is merged with the dead-end solution, so the returned regions cover
		// the dead ends as well as the rest.
		solution.addSolution(win(game, subgame));
		stagePause("Finished solving this game.\n");
		return solution;
	}
}
