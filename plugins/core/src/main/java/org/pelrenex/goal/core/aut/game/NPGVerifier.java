package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TransitionSet;

public class NPGVerifier {

	/**
	 * Returns false if some cycle, with each player's moves fixed to its strategy inside its
	 * winning region, is won by the opponent.
	 */
	public boolean verify(Game game, Solution<MemorylessStrategy> sol) {
		if( !OmegaUtil.isNPG(game) ) {
			throw new IllegalArgumentException("The game is not a parity game.");
		}
		
		ParityAcc pacc = (ParityAcc) game.getAcc();
		if( !OmegaUtil.isValidParityAcc(pacc) ) {
			throw new IllegalArgumentException("The parity condition of the game is invalid.");
		}
		
		TransitionSet remove = new TransitionSet();
		StateSet Win0 = sol.getWinningRegion(GamePlayer.P0);
		StateSet Win1 = sol.getWinningRegion(GamePlayer.P1);
		TransitionSet T0 = new TransitionSet(sol.getStrategy(GamePlayer.P0).getTransitions());
		TransitionSet T1 = new TransitionSet(sol.getStrategy(GamePlayer.P1).getTransitions());
		
		for( State s : Win0 ) {
			// In its own winning region, Player 0 keeps only its strategy transitions; every other
			// move from its states is dropped.
			GameState gs = (GameState) s;
			if( gs.getPlayer() == GamePlayer.P0 ) {
				TransitionSet trans = new TransitionSet(game.getTransitionsFromState(s));
				trans.removeAll(T0);
				remove.addAll(trans);
			}
		}
		
		for( State s : Win1 ) {
			GameState gs = (GameState) s;
			if( gs.getPlayer() == GamePlayer.P1 ) {
				TransitionSet trans = new TransitionSet(game.getTransitionsFromState(s));
				trans.removeAll(T1);
				remove.addAll(trans);
			}
		}
		
		// The game is cloned, so the caller's game keeps all its transitions; each check below
		// works on a further clone.
		Game gremove = game.clone();
		gremove.removeTransitions(remove);
		
		/*
		 * Check the solution of Player 0: no odd accepting cycle may
		 * pass through Player 0's winning region.
		 */
		Game gtmp = gremove.clone();
		pacc = (ParityAcc) gtmp.getAcc();
		// Visits only odd indices 1, 3, 5 and so on; lower sets are removed first, so a surviving
		// SCC through set i has odd minimum priority i.
		for( int i = 1; i <= OmegaUtil.getMaxNonemptyParity(pacc); i++ ) {
			gtmp.removeStates(pacc.getAt(i - 1));
			StateSet acc = pacc.getAt(i);
			if( acc.isEmpty() ) {
				// An empty set has no cycle to check; move on to the next odd index.
				i++;
				continue;
			}
			
			for( StateSet scc : OmegaUtil.getMSCCs(gtmp) ) {
				for( State s : acc ) {
					// Find Win0 cycle that is odd accepting, return false.
					if( Win0.contains(s) && scc.contains(s) ) {
						return false;
					}
				}
			}
			gtmp.removeStates(acc);
			// This extra increment, together with the loop's own, steps i by two.
			i++;
		}
		
		/*
		 * Check the solution of Player 1: no even accepting cycle may
		 * pass through Player 1's winning region.
		 */
		gtmp = gremove.clone();
		pacc = (ParityAcc) gtmp.getAcc();
		// Visits even indices 0, 2, 4 and so on; at i=2 set 1 is removed, and set 0 is already
		// gone from the previous pass.
		for( int i = 0; i <= OmegaUtil.getMaxNonemptyParity(pacc); i++ ) {
			if( i >= 2 ) {
				gtmp.removeStates(pacc.getAt(i - 1));
			}
			StateSet acc = pacc.getAt(i);
			if( acc.isEmpty() ) {
				// An empty set has no cycle to check; move on to the next even index.
				i++;
				continue;
			}
			
			for( StateSet scc : OmegaUtil.getMSCCs(gtmp) ) {
				for( State s : acc ) {
					// Find Win1 cycle that is even accepting, return false.
					if( Win1.contains(s) && scc.contains(s) ) {
						return false;
					}
				}
			}
			gtmp.removeStates(acc);
			i++;
		}
		
		return true;
	}
}
