package org.pelrenex.goal.core.aut.opt;

import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Relation;

/**
 * Simplifies an NBW by quotienting it with delayed-simulation equivalence: the states of each
 * class are merged into one, which has every transition of the members and is accepting when one
 * of them is. This keeps the language (unlike pruning transitions by delayed simulation, which is
 * not done here). Unreachable and dead states are removed afterwards.
 */
public class DelayedSimulationOptimizer extends AbstractAlgorithm implements AutomatonOptimizer<FSA> {

	public DelayedSimulationOptimizer() {
	}

	/**
	 * Changes aut in place; automata other than NBWs are left unchanged.
	 */
	@Override
	public void optimize(FSA aut) {
		if (!OmegaUtil.isLOSNBW(aut) && !OmegaUtil.isNBW(aut)) {
			return;
		}
		appendStageMessage("Computing delayed-simulation relation.\n");
		Relation<State> relation = new EfficientDelayedSimulation().getDelayedSimulationRelation(aut);

		appendStageMessage("Merging delayed-simulation equivalent states.\n");
		BuchiAcc bacc = (BuchiAcc) aut.getAcc();
		for (Set<State> set : relation.getEquivalenceClasses()) {
			if (set.size() < 2) {
				continue;
			}
			State q = null;
			for (State s : set) {
				if (q == null || (!bacc.contains(q) && bacc.contains(s))) {
					q = s;
				}
			}
			for (State p : set) {
				if (p != q) {
					merge(aut, p, q);
				}
			}
		}
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);
		appendStageMessage("Finished delayed-simulation simplification.\n");
	}

	/**
	 * Moves every transition and the initial status of p onto q, then removes p.
	 */
	private void merge(FSA aut, State p, State q) {
		if (aut.containsInitialState(p)) {
			aut.addInitialState(q);
		}
		for (Transition t : aut.getTransitionsFromState(p)) {
			State to = t.getToState() == p ? q : t.getToState();
			if (!aut.containsTransition(q, to, t.getLabel())) {
				aut.createTransition(q, to, t.getLabel());
			}
		}
		for (Transition t : aut.getTransitionsToState(p)) {
			State from = t.getFromState() == p ? q : t.getFromState();
			if (!aut.containsTransition(from, q, t.getLabel())) {
				aut.createTransition(from, q, t.getLabel());
			}
		}
		aut.removeState(p);
	}
}
