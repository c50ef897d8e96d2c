package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * This class optimizes a given automaton by pruning the automaton with the simulation. 
 * If the automaton is an NGBW, then we run 
 * <ul>
 * <li> The simulation on the automaton, </li>
 * <li> The safe pruning of the fair sets of the automaton,</li>
 * </ul>
 * iteratively to prune as many states as possible.
 * <p>
 * In addition, all unreachable and dead states are removed, 
 * no matter whether the automaton is an NGBW or not.
 *
 */
public class WringOptimizer implements AutomatonOptimizer<FSA> {

	public WringOptimizer() {
	}
	
	/**
	 * Unreachable states go first, so the dead-state pass only sees reachable states. For an NGBW,
	 * pruning and simulation alternate until a round changes neither the state count nor the
	 * transition count.
	 */
	@Override
	public void optimize(FSA aut) {
		SimulationOptimizer sim = new SimulationOptimizer();

		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		
		if (OmegaUtil.isNGBW(aut)) {
			int snum, tnum;
			do {
				snum = aut.getStateSize();
				tnum = aut.getTransitionSize();
				new PruningFairSets().optimize(aut);
				sim.optimize(aut);
				
			} while (aut.getStateSize() != snum || aut.getTransitionSize() != tnum);
		}else {
			sim.optimize(aut);			
		}
	}

}
