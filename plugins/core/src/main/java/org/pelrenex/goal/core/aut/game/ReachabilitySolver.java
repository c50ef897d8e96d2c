package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Sets;

/**
 * This class implements the solver for <i>reachability games (NREG)</i>.
 */
public class ReachabilitySolver extends AbstractGameSolver<MemorylessStrategy> {

	public static final String O_MAX_STRATEGY = "ReachabilitySolverMaxStrategy";
	
	static {
		// Strategy maximization is off unless this option is set.
		Preference.setDefault(O_MAX_STRATEGY, false);
	}
	
	public ReachabilitySolver() {
		super("Reachability");
	}
	
	public ReachabilitySolver(Properties options) {
		super("Reachability", options);
	}

	@Override
	public boolean isApplicable(Game g) {
		return OmegaUtil.isNREG(g);
	}
	
	/**
	 * To maximize the number of transitions in a strategy. For PX's strategy,
	 * add all the transitions from PX's states in PX's winning region to any
	 * state in that winning region.
	 * 
	 * @param g the game
	 * @param sol the solution to extend
	 */
	private void maximize(Game g, MemorylessSolution sol) { 
		// Runs for both players; only a player's own states inside its region gain transitions,
		// and they gain every move that stays in that region.
		for( GamePlayer player : GamePlayer.values() ) {
			StateSet region = sol.getWinningRegion(player);
			MemorylessStrategy strategy = sol.getStrategy(player);
			
			for( State pred : region ) {
				if( ((GameState) pred).getPlayer() != player ) {
					continue;
				}
				
				for( State succ : Sets.intersect(g.getSuccessors(pred), region) ) {
					strategy.addTransitions(g.getTransitionsFromStateToState(pred, succ));
				}
			}
		}
	}
	
	@Override
	public Solution<MemorylessStrategy> solve(Game game, StateSet subgame) throws UnsupportedException {
		if( !OmegaUtil.isNREG(game) ) {
			throw new UnsupportedException("The game solver " + getName() + " only supports reachability games.");
		}
		
		ReachabilityAcc acc = (ReachabilityAcc) game.getAcc();
		
		MemorylessSolution solution = new MemorylessSolution();
		
		// P0 wins on the attractor of its targets and of P1's dead ends
		StateSet region0 = Sets.union(acc.get(), game.getDeadEnds(GamePlayer.P1, subgame));
		// The attractor is taken only within the subgame.
		solution.put(GamePlayer.P0,  game.getAttractor(GamePlayer.P0, region0, subgame));
		
		// Compute P1's winning region and strategy
		StateSet region1 = Sets.subtract(subgame, solution.getWinningRegion(GamePlayer.P0));
		MemorylessStrategy strategy1 = new MemorylessStrategy();
		for( State s : region1 ) {
			if( ((GameState) s).getPlayer() != GamePlayer.P1 ) continue;
			for( GameTransition t : game.getTransitionsFromState(s) ) {
				// Only moves that stay in Player 1's region qualify; the break keeps at most one
				// move per state, so the strategy stays memoryless.
				if( region1.contains(t.getToState()) ) {
					strategy1.addTransition(t);
					break;
				}
			}
		}
		solution.set(GamePlayer.P1, region1, strategy1);
		
		if( getOptions().getPropertyAsBoolean(O_MAX_STRATEGY) ) {
			maximize(game, solution);
		}
		
		return solution;
	}

}
