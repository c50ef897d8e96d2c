/*
 * Static helpers that build memoryless strategies from a region of a game and map solutions onto a
 * game's own states and transitions.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;

public class GameUtil {

	/**
	 * For each of the player's states in states, keeps the first outgoing transition that stays
	 * inside states; a state with no such transition gets no move, and the opponent's states are
	 * skipped.
	 */
	public static MemorylessStrategy getStrategyInSingleParity(Game game, GamePlayer player, StateSet states){
		MemorylessStrategy strategy = new MemorylessStrategy();
		
		for(State s : states){
			GameState gs = (GameState)s;
			if(gs.getPlayer() != player){
				continue;
			}
			
			for(GameTransition t : game.getTransitionsFromState(s)){
				if(states.contains(t.getToState())){
					strategy.addTransition(t);
					break;
				}
			}
		}
		
		return strategy;
	}
	
	/**
	 * Same selection as getStrategyInSingleParity, applied to a winning region.
	 */
	public static MemorylessStrategy getStrategyFromWinningRegion(Game game, GamePlayer player, StateSet region){

		MemorylessStrategy strategy = new MemorylessStrategy();
		for(State s : region){
			if(((GameState)s).getPlayer() != player){
				continue;
			}

			for(GameTransition t : game.getTransitionsFromState(s)){
				if(region.contains(t.getToState())){
					strategy.addTransition(t);
					break;
				}
			}
		}

		return strategy;
	}
	
	/**
	 * Looks up this game's states and transitions by the IDs found in each player's region and
	 * strategy, so a solution computed on a clone ends up referring to game's own objects.
	 */
	public static MemorylessSolution projectSolution(Game game, Solution<MemorylessStrategy> solution){
		MemorylessSolution res = new MemorylessSolution();
		for(GamePlayer player : solution.keySet()){
			StateSet region = solution.getWinningRegion(player);
			MemorylessStrategy strategy = solution.getStrategy(player);

			StateSet res_region = game.getStatesByIDs(region);
			MemorylessStrategy res_strategy = new MemorylessStrategy();
			TransitionSet trans = game.getTransitionsByIDs(new TransitionSet(strategy.getTransitions()));
			for(Transition tran : trans){
				res_strategy.addTransition((GameTransition)tran);
			}
			
			res.add(player, res_region, res_strategy);
		}
		return res;
	}
}
