/*
 * Gives generalized Büchi acceptance over a collection of state sets. A run is accepted when its
 * looping suffix meets every set at least once. Cloning builds a new set for each one, mapping
 * states through smap when one is given.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

public class GeneralizedBuchiAcc extends AbstractNGBWLikeAcc<GeneralizedBuchiAcc> {

	private static final long serialVersionUID = -4651319168585514267L;

	@Override
	public String getDisplayName() {
		return "Generalized B\u00fcchi";
	}

	@Override
	public GeneralizedBuchiAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		for (StateSet state_set : get()) {
			StateSet new_state_set = new StateSet();
			for (State state : state_set) {
				if (smap == null) {
					new_state_set.add(state);
				} else {
					new_state_set.add(smap.get(state));
				}
			}
			acc.add(new_state_set);
		}
		return acc;
	}

	@Override
	public GeneralizedBuchiAcc clone() {
		return clone(null, null);
	}

	@Override
	public GeneralizedBuchiAcc newInstance() {
		return new GeneralizedBuchiAcc();
	}

	@Override
	public boolean isAccepting(StateRun run) {
		StateList suffix = run.getSuffix();
		// With no sets the loop never runs, so every run is accepted. With sets {q1} and {q2} and
		// suffix [q1,q3], the second set is disjoint from the suffix, so the result is false.
		for (StateSet acc_set : get()) {
			boolean checked = !Collections.disjoint(acc_set, suffix);
			if (!checked) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every set must be visited infinitely often.
	 */
	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public String getASCIIName() {
		return "Generalized Buchi";
	}

	/**
	 * The same test for a set of infinitely visited states the caller has already computed.
	 */
	public boolean isAccepting(StateSet infinite) {
		// Only the suffix is checked, so the set is placed as the suffix of a run with an empty
		// prefix.
		return isAccepting(new StateRun(new StateList(), new StateList(infinite)));
	}

}
