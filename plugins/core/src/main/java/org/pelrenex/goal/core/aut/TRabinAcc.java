/*
 * Transition Rabin acceptance over pairs of transition sets: a run is accepted when some pair has
 * its left set avoided and its right set met by the suffix, and a state cycle is judged per pair
 * from the transitions between consecutive states.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

import org.pelrenex.goal.core.util.Pair;

/**
 * TRabin Acceptance Condition.
 * 
 */
public class TRabinAcc extends AbstractNTRWLikeAcc<TRabinAcc> {
	private static final long serialVersionUID = 7923707458798172145L;

	@Override
	public String getASCIIName() {
		return "Transition Rabin";
	}

	@Override
	public TRabinAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TRabinAcc) super.clone(smap, tmap);
	}

	@Override
	public TRabinAcc clone() {
		return clone(null, null);
	}

	@Override
	public TRabinAcc newInstance() {
		return new TRabinAcc();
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
				return true;
			}
		}
		return false;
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
			
			TransitionSet accum_trans = new TransitionSet();
			
			int i = 0;
			for (; i < size; i++) {
				State pred = cycle.get(i);
				State succ = cycle.get((i+1) % size);
				
				TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
				
				// A step whose transitions all lie in E, including a step with none, ends this
				// pair's walk with i below size; otherwise the pair accepts when the gathered
				// transitions meet F.
				if (E.containsAll(trans)) {
					break;
				} else {
					accum_trans.addAll(trans);
				}
			}
			
			if (i == size && ! Collections.disjoint(F, accum_trans)) return true;
		}
		
		return false;
	}
}
