package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * The subset construction on an FSA with labels on transitions. Each state of the result stands
 * for the set of states reachable on some input; only subsets reachable from the set of initial
 * states are built, the empty subset included, so the result is deterministic and complete. The
 * result has an acceptance condition of the input's kind, left empty.
 */
public class Subset {

	private final FSA result;

	public Subset(FSA aut) {
		result = new FSA(aut.getAlphabetType(), aut.getLabelPosition());
		result.expandAlphabet(aut.getAtomicPropositions());
		if (aut.getAcc() != null) {
			result.setAcc(aut.getAcc().newInstance());
		}

		Map<StateSet, State> states = new HashMap<StateSet, State>();
		LinkedList<StateSet> queue = new LinkedList<StateSet>();

		StateSet init = new StateSet(aut.getInitialStates());
		result.addInitialState(createState(states, init));
		queue.add(init);

		while (!queue.isEmpty()) {
			StateSet from = queue.removeFirst();
			State s = states.get(from);
			for (String symbol : aut.getAlphabet()) {
				StateSet to = aut.getSuccessors(from, symbol);
				State t = states.get(to);
				if (t == null) {
					t = createState(states, to);
					queue.add(to);
				}
				result.createTransition(s, t, symbol);
			}
		}
	}

	private State createState(Map<StateSet, State> states, StateSet set) {
		State s = result.createState();
		s.setLabel(set.toString());
		states.put(set, s);
		return s;
	}

	public FSA getResult() {
		return result;
	}
}
