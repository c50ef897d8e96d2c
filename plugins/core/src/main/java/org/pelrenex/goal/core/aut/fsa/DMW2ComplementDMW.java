package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Complements a DMW into a DMW on the same structure. The set of states visited
 * infinitely often by a run is a reachable loop (a strongly connected set of states), so the new
 * Muller table holds every reachable loop that is not in the old one. The loops are enumerated
 * as subsets of the strongly connected components, so this is exponential in their size.
 */
public class DMW2ComplementDMW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	private FSA aut;

	public DMW2ComplementDMW() {
	}

	/**
	 * The input is not changed. A non-DMW throws IllegalArgumentException.
	 */
	@Override
	public FSA convert(FSA dmw) {
		if (!OmegaUtil.isNMW(dmw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
		if (!OmegaUtil.isDeterministic(dmw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		aut = dmw.clone();
		MullerAcc acc = (MullerAcc) aut.getAcc();
		MullerAcc comp = new MullerAcc();

		StateSet reachable = aut.getFixpointPostImage(new StateSet(aut.getInitialStates()));
		StateSet done = new StateSet();
		for (State s : reachable) {
			if (done.contains(s)) {
				continue;
			}
			StateSet scc = aut.getFixpointPostImage(single(s));
			scc.retainAll(aut.getFixpointPreImage(single(s)));
			done.addAll(scc);

			List<State> states = new ArrayList<State>(scc);
			for (long mask = 1; mask < (1L << states.size()); mask++) {
				StateSet set = new StateSet();
				for (int i = 0; i < states.size(); i++) {
					if ((mask & (1L << i)) != 0) {
						set.add(states.get(i));
					}
				}
				if (isLoop(set) && !acc.get().contains(set)) {
					comp.add(set);
				}
			}
		}
		aut.setAcc(comp);
		return aut;
	}

	/**
	 * Whether a run can visit exactly the states of set infinitely often: each state reaches every
	 * state of set, itself included, in one or more steps inside set.
	 */
	private boolean isLoop(StateSet set) {
		State first = set.first();
		return reach(set, first, true).containsAll(set) && reach(set, first, false).containsAll(set);
	}

	private StateSet reach(StateSet set, State s, boolean forward) {
		StateSet seen = new StateSet();
		List<State> queue = new ArrayList<State>();
		queue.add(s);
		while (!queue.isEmpty()) {
			State q = queue.remove(queue.size() - 1);
			for (State t : forward ? aut.getSuccessors(q) : aut.getPredecessors(q)) {
				if (set.contains(t) && seen.add(t)) {
					queue.add(t);
				}
			}
		}
		return seen;
	}

	private static StateSet single(State s) {
		StateSet set = new StateSet();
		set.add(s);
		return set;
	}
}
