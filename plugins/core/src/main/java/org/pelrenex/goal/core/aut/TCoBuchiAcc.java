/*
 * Transition co-Büchi acceptance: a run is accepted when its repeating suffix avoids every
 * transition in the accepting set, and a state cycle is judged step by step from the transitions
 * between consecutive states.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

/**
 * TCoBuchi Acceptance Condition.
 * 
 */
public class TCoBuchiAcc extends AbstractNTBWLikeAcc<TCoBuchiAcc> {
	private static final long serialVersionUID = 8981036535123780205L;

	@Override
	public TCoBuchiAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TCoBuchiAcc) super.clone(smap, tmap);
	}

	@Override
	public TCoBuchiAcc clone() {
		return clone(null, null);
	}

	@Override
	public String getDisplayName() {
		return "Transition co-Büchi";
	}

	@Override
	public String getASCIIName() {
		return "Transition co-Buchi";
	}

	@Override
	public TCoBuchiAcc newInstance() {
		return new TCoBuchiAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		return Collections.disjoint(this.get(), run.getSuffix());
	}

	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}
	
	/**
	 * Rejects once every transition of some step lies in the set, including a step with none; the
	 * modulo closes the cycle, so with size 3 the last step checks cycle[2] to cycle[0].
	 */
	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();
		int size = cycle.size();
		
		for (int i = 0; i < size; i++) {
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(cycle.get(i), cycle.get((i+1) % size)));
			
			if (get().containsAll(trans)) {
				return false;
			}
		}
		
		return true;
	}
}
