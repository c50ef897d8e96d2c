/*
 * Solves parity games with the recursive McNaughton-Zielonka scheme, and narrates and colours
 * every step for display. solve first gives the states decided by dead ends to DeadEndSolver and
 * removes them from the subgame. It then runs win on the rest and merges the two results. win
 * picks the extreme parity d, takes the attractor of the player favoured by d to the states of
 * parity d, and recurses on what remains. It then either declares that player the winner
 * everywhere, or recurses again after removing the opponent's attractor. Each finished call fires
 * a GameEvent and pauses.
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

/**
 * The solver for parity games. It uses the recursive McNaughton-Zielonka
 * algorithm.
 */
public class McNaughtonZielonkaSolver extends AbstractControllableGameSolver<MemorylessStrategy> {

	/** Whether d is maximum; if not true, then d is set to minimum */
	private boolean max_even = false;
	
	/**
	 * Both colour arrays are indexed by the player's ID, so IDs must be 0 or 1. The first entry is
	 * for P0 and the second for P1, and ATTRACTOR_COLORS uses darker shades of the same scheme.
	 */
	private final Color[] REGION_COLORS = {new Color(100, 255, 50), new Color(200,150,255)};
	private final Color[] ATTRACTOR_COLORS = {new Color(0, 200, 0), new Color(150, 100, 200)};
	
	/**
	 * Constructs a McNaughton-Zielonka solver.
	 */
	public McNaughtonZielonkaSolver() {
		super("McNaughton-Zielonka");
	}
	
	@Override
	public boolean isApplicable(Game g) {
		// The same parity test that solve enforces by throwing.
		return OmegaUtil.isNPG(g);
	}

	/**
	 * The recursive algorithm for solving subgame.
	 * 
	 * @param game the game
	 * @param subgame the subgame to be solved
	 * @return the solution of the given subgame
	 */
	public MemorylessSolution win(Game game, StateSet subgame) {
		// win is public and can be called without solve's check, so a game whose acceptance is not
		// a parity condition would fail at this cast.
		ParityAcc acc = (ParityAcc) game.getAcc();
		MemorylessSolution solution = new MemorylessSolution();
		
		// max_even is never set to true, so d is the minimal parity in the subgame. player_i is
		// the player whose parity matches d: d = 0 gives P0 and d = 3 gives P1.
		int d = max_even ? OmegaUtil.getMaxParity(acc, subgame) 
					     : OmegaUtil.getMinParity(acc, subgame);
		GamePlayer player_i = (d % 2 == 0) ? GamePlayer.P0 : GamePlayer.P1;
		GamePlayer player_j = player_i.getOpponent();
		
		appendStageMessage("Solving subgame G = " + subgame + "\n");
		appendStepMessage("d = " + (max_even ? "maximal" : "minimal") + " parity in G = " + d + "\n");
		
		setOpacity(game, subgame);
		color(subgame, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		stagePause();
		
		// Empty subgame is the base case. Both players get an empty region and an empty strategy,
		// so callers can read either player's entry.
		if( subgame.isEmpty() ) {
			solution.set(player_i, new StateSet(), new MemorylessStrategy());
			solution.set(player_j, new StateSet(), new MemorylessStrategy());
			colorSolution(game, solution);
			fireGameEvent( new GameEvent<MemorylessStrategy>(this, subgame, solution) );
			stagePause("Solved empty subgame.\n");
			return solution;
		}
		
		// A holds the subgame's states whose priority set in the acceptance condition is d.
		StateSet A = Sets.intersect(acc.getAt(d), subgame);
		appendStepMessage("A = states with parity " + d + " in G = " + A + "\n");
		color(A, REGION_COLORS[player_i.getID()]);
		pause();
		
		// The attractor is computed inside subgame only, so states removed by outer calls never
		// come back.
		WinningPair<MemorylessStrategy> attr_A = game.getAttractor(
				player_i, A, subgame);
		appendStepMessage("Attr(A) = attractor of " + player_i + " to A = " +
							attr_A.getWinningRegion() + "\n");
 		appendStepMessage("Next is to solve the subgame G - Attr(A)\n");
		color(Sets.subtract(attr_A.getWinningRegion(), A), ATTRACTOR_COLORS[player_i.getID()]);
 		pause();
		
		// Recursing on G minus Attr(A), and Attr(A) includes A, so each level drops at least the
		// states of parity d.
		MemorylessSolution W_p = 
				win(game, Sets.subtract(subgame, attr_A.getWinningRegion()));
		appendStageMessage("Back to solving the subgame G = " + subgame + "\n");
		appendStepMessage("A = states with parity " + d + " in G = " + A + "\n");
		appendStepMessage("Attr(A) = attractor of " + player_i + " to A = " +
											attr_A.getWinningRegion() + "\n");
		appendStepMessage("G - Attr(A) is solved with\n");
		appendStepMessage("  W" + GamePlayer.P0.getID() + "' = winning region of " + 
				GamePlayer.P0 + " in G - Attr(A) = " + 
				W_p.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  W" + GamePlayer.P1.getID() + "' = winning region of " + 
				GamePlayer.P1 + " in G - Attr(A) = " + 
				W_p.getWinningRegion(GamePlayer.P1) + "\n");
		
		// Nested calls recoloured the display, so opacity is reset to this level's subgame.
		setOpacity(game, subgame);
		
		pause();
		
		// Case 1: the opponent wins nowhere in G - Attr(A). player_i then wins all of G by joining
		// its attractor strategy toward A with its strategy from the smaller subgame.
		if( W_p.getWinningRegion(player_j).isEmpty() ) {
			appendStageMessage("Case 1: W" + player_j.getID() + "' is empty\n");
			MemorylessStrategy strategy_i = new MemorylessStrategy();
			strategy_i.addStrategy(attr_A.getStrategy());
			strategy_i.addStrategy(W_p.getStrategy(player_i));
			
			// Adds a move for each of player_i's own states in A, namely the first outgoing
			// transition whose target stays in the subgame. States of A that player_j owns get no
			// entry.
			for(State s : A) {
				if(((GameState) s).getPlayer() != player_i) {
					continue;
				}
				
				for(GameTransition t: game.getTransitionsFromState(s)) {
					if(subgame.contains(t.getToState())) {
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
			fireGameEvent( new GameEvent<MemorylessStrategy>(this, subgame, solution) );
			
			appendStageMessage("Solved subgame: " + subgame + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P0 + " = " +
					solution.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  Winning region of " + GamePlayer.P1 + " = " +
					solution.getWinningRegion(GamePlayer.P1) + "\n");
			stagePause();
			return solution;
		} else {
			appendStageMessage("Case 2: the winning region of " + player_j + 
				" in G - Attr(A) is not empty\n");
			
			// Computed over the whole current subgame, not only G - Attr(A), so it may take in
			// states of Attr(A).
			WinningPair<MemorylessStrategy> attractor_j =
				game.getAttractor(player_j, W_p.getWinningRegion(player_j), subgame);
			appendStepMessage("Attr(W" + player_j.getID() + "') = attractor of " + 
					player_j + " to W" + player_j.getID() + "' = " + 
					attractor_j.getWinningRegion() + "\n");
			appendStepMessage("Next is to solve the subgame G - Attr(W" + 
					player_j.getID() + "')\n");
			color(Sets.subtract(attractor_j.getWinningRegion(), W_p.getWinningRegion(player_j)), ATTRACTOR_COLORS[player_j.getID()]);
			MemorylessSolution W_pp = 
				win(game, Sets.subtract(subgame, attractor_j.getWinningRegion()));
			// player_i's pair from the second recursion becomes its result for G unchanged, stored
			// with put rather than merged.
			solution.put(player_i, W_pp.get(player_i));
			
			appendStageMessage("Back to solving the subgame G = " + subgame + "\n");
			appendStepMessage("A = states with parity " + d + " in G = " + A + "\n");
			appendStepMessage("Attr(A) = attractor of " + player_i + " to A = " +
												attr_A.getWinningRegion() + "\n");
			appendStepMessage("G - Attr(A) is solved with\n");
			appendStepMessage("  W" + GamePlayer.P0.getID() + "' winning region of " + 
					GamePlayer.P0 + " in G - Attr(A) = " + 
					W_p.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  W" + GamePlayer.P1.getID() + "' winning region of " + 
					GamePlayer.P1 + " in G - Attr(A) = " + 
					W_p.getWinningRegion(GamePlayer.P1) + "\n");
			appendStepMessage("Attr(W" + player_j.getID() + "') = attractor of " + 
					player_j + " to W" + player_j.getID() + "' = " + 
					attractor_j.getWinningRegion() + "\n");
			appendStepMessage("G - Attr(W" +  player_j.getID() + "') is solved with\n");
			appendStepMessage("  W" + GamePlayer.P0.getID() + "'' = winning region of " + 
					GamePlayer.P0 + " in G - W" + player_j.getID() + "' = " + 
					W_pp.getWinningRegion(GamePlayer.P0) + "\n");
			appendStepMessage("  W" + GamePlayer.P1.getID() + "'' = winning region of " + 
					GamePlayer.P1 + " in G - W" + player_j.getID() + "' = " + 
					W_pp.getWinningRegion(GamePlayer.P1) + "\n");
			
			setOpacity(game, subgame);
			pause();
			
			MemorylessStrategy strategy_j = new MemorylessStrategy();
			strategy_j.addStrategy(W_p.getStrategy(player_j));
			strategy_j.addStrategy(attractor_j.getStrategy());
			strategy_j.addStrategy(W_pp.getStrategy(player_j));
			// player_j gets every state of G outside player_i's second-level region. Its strategy
			// joins three parts: the strategy inside W_j', the attractor strategy, and the
			// strategy from the second recursion.
			solution.set(player_j, Sets.subtract(subgame, W_pp.getWinningRegion(player_i)), strategy_j);
			
			appendStepMessage(player_i + " wins on W" + player_i.getID() + "''\n");
			appendStepMessage(player_j + " wins on Attr(W" + player_j.getID() + "')"
					+ " + W" + player_j.getID() + "''\n");
			pause();
		}
		
		// Only Case 2 reaches this point, because Case 1 returns early.
		colorSolution(game, solution);
		fireGameEvent( new GameEvent<MemorylessStrategy>(this, subgame, solution) );
		
		appendStageMessage("Solved subgame: " + subgame + "\n");
		appendStepMessage("  Winning region of " + GamePlayer.P0 + " = " +
						   solution.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  Winning region of " + GamePlayer.P1 + " = " +
						   solution.getWinningRegion(GamePlayer.P1) + "\n");
		
		setOpacity(game, subgame);
		stagePause();
		return solution;
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame) throws UnsupportedException {
		// Rejects any game without a parity acceptance condition before win casts its acceptance
		// to ParityAcc.
		if (!OmegaUtil.isNPG(game)) {
			throw new UnsupportedException("The game solver " + getName() + 
				" only supports parity games.");
		}
		
		MemorylessSolution solution = new MemorylessSolution();
		colorSolution(game, solution);
		stagePause("Solver started.\n");
		
		// Dead ends are decided first. As the messages below say, the dead ends of one player form
		// the winning region of the other.
		MemorylessSolution dead_sol = new DeadEndSolver().winDeads(game, subgame);
		
		solution.addSolution(dead_sol);
		
		if (!solution.getWinningRegion(GamePlayer.P0).isEmpty() ||
				!solution.getWinningRegion(GamePlayer.P1).isEmpty()) {
			colorSolution(game, solution);
			fireGameEvent( new GameEvent<MemorylessStrategy>(this, subgame, solution) );
			appendStageMessage("Found dead ends.\n");
			appendStepMessage("Dead ends of " + GamePlayer.P0 + " = winning region of " +
					GamePlayer.P1 + " = " + dead_sol.getWinningRegion(GamePlayer.P1) + "\n");
			appendStepMessage("Dead ends of " + GamePlayer.P1 + " = winning region of " +
					GamePlayer.P0 + " = " + dead_sol.getWinningRegion(GamePlayer.P0) + "\n");
			stagePause();
		}
		
		/* Solve the rest of the subgame without the regions decided by dead ends. */
		subgame = new StateSet(subgame);
		// Removes each player's dead-end region, so win only sees states that are still open.
		for(GamePlayer player : GamePlayer.values()) {
			subgame.removeAll(dead_sol.getWinningRegion(player));
		}
		
		// addSolution unions the regions and strategies player by player with the dead-end result.
		solution.addSolution( win(game, subgame) );
		
		stagePause("Finished solving this game.\n");
		
		return solution;
	}
	
}
