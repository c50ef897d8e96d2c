/*
 * Solves Büchi games by iterated attractors and reports each step with messages, pauses and
 * coloring. win works on G, a copy of the subgame. Each round it computes P0's attractor to the
 * accepting states and P1's attractor to the remaining set Z, gives the P1 attractor to P1 and
 * removes it from G, repeating until Z is empty. The rest of the subgame goes to P0, with a
 * strategy built from its attractor to the accepting states there plus moves from those states
 * back into the region. solve checks the game type, clears the coloring and calls win.
 */
package org.pelrenex.goal.core.aut.game;

import java.awt.Color;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Sets;

public class ClassicalBuchiSolver extends AbstractControllableGameSolver<MemorylessStrategy> {
	
	private final Color[] REGION_COLORS =
			new Color[] { new Color(100, 255, 50), new Color(200, 150, 255) };
	private final Color[] ATTRACTOR_COLORS =
			new Color[] { new Color(0, 200, 0), new Color(150, 100, 200) };

	public ClassicalBuchiSolver() {
		super("Classical B\u00fcchi");
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNBG(g);
	}
	
	/**
	 * P1's region and strategy grow over the iterations in region1 and strategy1.
	 */
	public MemorylessSolution win(Game game, StateSet subgame) {
		MemorylessSolution solution = new MemorylessSolution();
		
		StateSet region1 = new StateSet();
		MemorylessStrategy strategy1 = new MemorylessStrategy();
		
		BuchiAcc acc = (BuchiAcc) (game.getAcc());
		
		StateSet G = new StateSet(subgame);
		int iter = 0;
		
		StateSet Z;
		
		do {
			appendStageMessage("Solving subgame G = " + G + ": "
					+ "Iteration " + (++iter) + "\n");
			
			color(G, Colors.fromString(Preference.getPreference("DefaultStateColor")));
			// Accepting states are colored separately only when they are not already drawn as
			// double circles.
			if (!"Double Circles".equals(Preference.getPreference("AcceptingStateStyle"))) {
				color(Sets.intersect(acc.get(), G), Colors.fromString(
						Preference.getPreference("AcceptingColor")));
			}
			setOpacity(game, G);
			pause();
			
			StateSet A = Sets.intersect(G, acc.get());
			appendStepMessage("A = accepting states in G = " + A + "\n");
			color(A, REGION_COLORS[0]);
			pause();
			
			WinningPair<MemorylessStrategy> W0 = game.getAttractor(GamePlayer.P0, A, G);
			
			appendStepMessage("W0 = Attr(A) = attractor of " + GamePlayer.P0 
					+ " to A in G = " + W0.getWinningRegion() + "\n");
					
			color(Sets.subtract(W0.getWinningRegion(), A), ATTRACTOR_COLORS[0]);
			pause();
			
			// Z holds the states of G outside P0's attractor, from which P0 cannot force a visit
			// to an accepting state within G.
			Z = Sets.subtract(G, W0.getWinningRegion());
			appendStepMessage("Z = G - W0 = " + Z + "\n");
			color(Z, REGION_COLORS[1]);
			pause();
			
			WinningPair<MemorylessStrategy> W1 = game.getAttractor(GamePlayer.P1, Z, G);
			
			region1.addAll(W1.getWinningRegion());
			strategy1.addStrategy(W1.getStrategy());
			
			appendStepMessage("W1 = Attr(Z) = attractor of " + GamePlayer.P1
					+ " to Z in G = " + W1.getWinningRegion() + "\n");
			appendStepMessage(GamePlayer.P1 + " wins on W1\n");
			
			color(Sets.subtract(W1.getWinningRegion(), Z), ATTRACTOR_COLORS[1]);
			pause();
			
			// P1's states in Z get every move staying in Z, so the strategy keeps play away from
			// accepting states.
			for (State s : Z) {
				GameState state = (GameState) s;
				if (state.getPlayer() != GamePlayer.P1) {
					continue;
				}
				for (GameTransition t : game.getTransitionsFromState(s)) {
					if (Z.contains(t.getToState())) {
						strategy1.addTransition(t);
					}
				}
			}
			
			// Whenever Z is non-empty, G loses at least Z, since an attractor contains its target,
			// so the loop ends.
			G = Sets.subtract(G, W1.getWinningRegion());
			
			if (!Z.isEmpty()) {
				appendStepMessage("Z is not empty\n");
				appendStepMessage("Next is to solve the subgame G - W1 = " + G + "\n");
				stagePause();
			} else {
				appendStepMessage("Z is empty\n");
				appendStepMessage("Iterations finished\n");
			}
		} while (!Z.isEmpty());
		
		// Example: subgame {s1, s2, s3} with region1 = {s3} leaves region0 = {s1, s2}.
		StateSet region0 = Sets.subtract(subgame, region1);
		MemorylessStrategy strategy0 = new MemorylessStrategy();
		
		appendStepMessage(GamePlayer.P1 + " cannot win anymore\n");
		appendStepMessage(GamePlayer.P1 + " wins on all the W1's = " + region1 + "\n");
		appendStepMessage(GamePlayer.P0 + " wins on the rest area = " + region0 + "\n");
		
		setOpacity(game, subgame);
		pause();
		
		StateSet A = Sets.intersect(region0, acc.get());
		// The attractor is taken in the whole subgame, while A holds only the accepting states of
		// region0.
		WinningPair<MemorylessStrategy> W0 = game.getAttractor(GamePlayer.P0, A, subgame);
		strategy0.addStrategy(W0.getStrategy());
		
		// Each of P0's states in A gets every move that stays in region0.
		for (State s : A) {
			GameState state = (GameState) s;
			if (state.getPlayer() != GamePlayer.P0) {
				continue;
			}
			for (GameTransition t : game.getTransitionsFromState(s)) {
				if (region0.contains(t.getToState())) {
					strategy0.addTransition(t);
				}
			}
		} 
		
		solution.set(GamePlayer.P0, region0, strategy0);
		solution.set(GamePlayer.P1, region1, strategy1);
		
		colorSolution(game, solution);
		fireGameEvent(new GameEvent<MemorylessSolution>(this, subgame, solution));
		
		appendStageMessage("Solved subgame: " + subgame + "\n");
		appendStepMessage("  Winning region of " + GamePlayer.P0 + " = "
				+ solution.getWinningRegion(GamePlayer.P0) + "\n");
		appendStepMessage("  Winning region of " + GamePlayer.P1 + " = "
				+ solution.getWinningRegion(GamePlayer.P1) + "\n");
		stagePause();
		
		return solution;
	}

	@Override
	public MemorylessSolution solve(Game game, StateSet subgame)
			throws UnsupportedException {
		if (!OmegaUtil.isNBG(game)) {
			throw new UnsupportedException("The game solver " + getName() 
					+ " only supports B\u00fcchi games.");
		}
		
		// Drawing an empty solution clears earlier coloring before the run starts.
		colorSolution(game, new MemorylessSolution());
		stagePause("Solver started.\n");
		return win(game, subgame);
	}

}
