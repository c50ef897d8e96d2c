/*
 * Transition Streett acceptance over pairs of transition sets: a run is rejected when some pair's
 * left set is avoided while its right set is met by the suffix, and accepted otherwise; state
 * cycles are checked pair by pair from the transitions between consecutive states.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

import org.pelrenex.goal.core.util.Pair;

/**
 * TStreett Acceptance Condition.
 * 
 */
public class TStreettAcc extends AbstractNTRWLikeAcc<TStreettAcc> {
	private static final long serialVersionUID = 22781113692391411L;

	@Override
	public String getASCIIName() {
		return "Transition Streett";
	}

	@Override
	public TStreettAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TStreettAcc) super.clone(smap, tmap);
	}

	@Override
	public TStreettAcc clone() {
		return clone(null, null);
	}

	@Override
	public TStreettAcc newInstance() {
		return new TStreettAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}
	
	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		for (Pair<TransitionSet, TransitionSet> pair : get()) {
			if (Collections.disjoint(pair.getLeft(), suffix)
					&& !Collections.disjoint(pair.getRight(), suffix)) {
				return false;
			}
		}
		return true;
	}

	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}
	
	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();
		int size = cycle.size();
		
		for (Pair<TransitionSet, TransitionSet> pair : get()) {
			TransitionSet E = pair.getLeft();
			TransitionSet F = pair.getRight();
			
			boolean e_inf = false;
			boolean f_inf = false;
			
			// f_inf records a step whose transitions all lie in F, including a step with none, and
			// e_inf a step with some transition in E; once e_inf holds the walk stops, since only
			// f_inf without e_inf rejects the pair.
			for (int i = 0; i < size && !e_inf; i++) {
				State pred = cycle.get(i);
				State succ = cycle.get((i+1) % size);
				
				TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
				
				if (F.containsAll(trans)) {
					f_inf = true;
				} 
				
				if (! Collections.disjoint(E, trans)) {
					e_inf = true;
				}
			}
			
			if (f_inf && !e_inf) return false;
		}
		
		return true;
	}

}
