/*
 * Decides Streett acceptance over pairs of state sets from get(). A run is rejected only when some
 * pair's right set meets the states it repeats forever while that pair's left set does not. With
 * no pairs, both overloads accept. The StateRun overload turns the run's suffix into a StateSet
 * and applies the same pair test the StateSet overload applies to a set the caller has already
 * built.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

import org.pelrenex.goal.core.util.Pair;

/**
 * Streett Acceptance Condition.
 * 
 */
public class StreettAcc extends AbstractNRWLikeAcc<StreettAcc> {
	private static final long serialVersionUID = 22781113692391411L;

	@Override
	public String getASCIIName() {
		return "Streett";
	}

	@Override
	public StreettAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (StreettAcc) super.clone(smap, tmap);
	}

	@Override
	public StreettAcc clone() {
		return clone(null, null);
	}

	@Override
	public StreettAcc newInstance() {
		return new StreettAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(StateRun run) {

		// Only membership matters, so repeated states in the suffix collapse into one entry.
		StateSet infinite = new StateSet(run.getSuffix());
		
		for (Pair<StateSet, StateSet> pair : get()) {
			// For example, with left {a} and right {b}, the infinite set {b, c} rejects, while {a,
			// b} and {c} pass this pair.
			if (Collections.disjoint(pair.getLeft(), infinite)
					&& !Collections.disjoint(pair.getRight(), infinite)) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Same test as above, applied to a set of infinitely visited states the caller has already
	 * computed.
	 */
	public boolean isAccepting(StateSet infinite) {
		for (Pair<StateSet, StateSet> pair : get()) {
			if (Collections.disjoint(pair.getLeft(), infinite)
					&& !Collections.disjoint(pair.getRight(), infinite)) {
				return false;
			}
		}

		return true;
	}
}
