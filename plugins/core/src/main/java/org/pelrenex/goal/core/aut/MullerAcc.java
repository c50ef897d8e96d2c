/*
 * A Muller acceptance condition over a collection of state sets: a run is accepted when the states
 * on its loop form exactly one of those sets. Cloning rebuilds every set, optionally mapping
 * states through a map.
 */
package org.pelrenex.goal.core.aut;

import java.util.Map;

/**
 * This class represents the most general notion of acceptance condition in omega-language,
 * used by <i>Muller</i> automata.
 *
 */
public class MullerAcc extends AbstractNGBWLikeAcc<MullerAcc> {
	private static final long serialVersionUID = -4807004490865733110L;
	
	public String getDisplayName() {
		return "Muller";
	}
	
	public MullerAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		MullerAcc acc = new MullerAcc();
		for (StateSet state_set : this.get()) {
			StateSet new_state_set = new StateSet();
			for (State state : state_set) {
				// With no map, clone() keeps the same State objects.
				if (smap==null) {
					new_state_set.add(state);
				} else {
					new_state_set.add(smap.get(state));
				}
			}
			acc.add(new_state_set);
		}
		return acc;
	}
	
	public MullerAcc clone() {
		return this.clone(null, null);
	}

	@Override
	public MullerAcc newInstance() {
		return new MullerAcc();
	}

	@Override
	public boolean isAccepting(StateRun run) {
		StateList suffix = run.getSuffix();
		for (StateSet acc_set : this.get()) {
			// Containment both ways tests set equality, so order and repeats in the suffix don't
			// matter. [q1,q2,q1] matches {q1,q2} but not {q1}.
			if (acc_set.containsAll(suffix) && suffix.containsAll(acc_set)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The set of states visited infinitely often decides.
	 */
	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public String getASCIIName() {
		return "Muller";
	}

}
