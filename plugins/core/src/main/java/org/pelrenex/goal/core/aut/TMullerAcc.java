/*
 * Transition Muller acceptance: a run is accepted when the transitions of its suffix form exactly
 * one of the acceptance sets, and a state cycle is checked against each set in turn.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

/**
 * TMuller Acceptance Condition.
 * 
 */
public class TMullerAcc extends AbstractNTGBWLikeAcc<TMullerAcc> {
	private static final long serialVersionUID = -5939973849807952201L;

	@Override
	public String getASCIIName() {
		return "Transition Muller";
	}

	@Override
	public TMullerAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TMullerAcc) super.clone(smap, tmap);
	}

	@Override
	public TMullerAcc clone() {
		return clone(null, null);
	}

	@Override
	public TMullerAcc newInstance() {
		return new TMullerAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}
	
	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		for (TransitionSet acc_set: this.get()) {
			if (acc_set.containsAll(suffix) && suffix.containsAll(acc_set)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}

	/**
	 * For each set, every step must have a transition in it, otherwise the walk breaks with i
	 * below size; all transitions of passing steps are gathered, and the set accepts when they
	 * cover it. With p to q by transition a and q to p by b, set {a, b} passes.
	 */
	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();
		int size = cycle.size();
		
		for (TransitionSet accepting : this.get()) {		
			TransitionSet accum_trans = new TransitionSet();
			
			int i = 0;
			for (; i < size; i++) {
				State pred = cycle.get(i);
				State succ = cycle.get((i+1) % size);
				
				TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
				
				if (Collections.disjoint(accepting, trans)) {
					break;
				} else {
					accum_trans.addAll(trans);
				}
			}
			
			if (i == size && accum_trans.containsAll(accepting)) {
				return true;
			}
		}
		
		return false;
	}
}
