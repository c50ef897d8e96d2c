package org.pelrenex.goal.core.comp.wdbw;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Determinization by the powerset construction (Dax, Eisinger and Klaedtke) into a deterministic
 * Büchi automaton: a state of the powerset automaton is accepting unless it lies on a rejecting
 * strongly connected set of states. The rejecting sets are found by taking each strongly
 * connected component, and, when it is accepting, its components without one state in turn. The
 * result is checked equivalent to the input; otherwise IllegalArgumentException is thrown.
 */
public class DeterminizationToDBWByDEK07 extends DeterminizationToWDBWByDEK07 {

	public DeterminizationToDBWByDEK07(FSA aut) {
		super(aut);
	}

	@Override
	protected Set<State> getAcceptingStates() {
		Set<State> accepting = new HashSet<State>(subsets.keySet());
		Set<Set<State>> visited = new HashSet<Set<State>>();
		for (Set<State> scc : sccs(new HashSet<State>(subsets.keySet()))) {
			accepting.removeAll(rejecting(scc, visited));
		}
		return accepting;
	}

	/**
	 * The states of a strongly connected set that lie on a rejecting strongly connected subset.
	 */
	private Set<State> rejecting(Set<State> set, Set<Set<State>> visited) {
		Set<State> result = new HashSet<State>();
		if (!visited.add(set)) {
			return result;
		}
		if (!isAccepting(set)) {
			result.addAll(set);
			return result;
		}
		for (State q : set) {
			Set<State> rest = new HashSet<State>(set);
			rest.remove(q);
			for (Set<State> scc : sccs(rest)) {
				result.addAll(rejecting(scc, visited));
			}
		}
		return result;
	}
}
