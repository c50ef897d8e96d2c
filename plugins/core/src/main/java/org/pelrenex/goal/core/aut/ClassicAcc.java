/*
 * Gives acceptance on finite words over a single set of states. A run is accepted when it has a
 * nonempty prefix, an empty suffix and a last prefix state in the set. Cloning copies the set,
 * mapping states through smap when one is given.
 */
package org.pelrenex.goal.core.aut;

import java.util.Map;

/**
 * The <i>classic</i> acceptance condition.
 */
public class ClassicAcc extends AbstractNBWLikeAcc<ClassicAcc> implements SetListener<State> {

	private static final long serialVersionUID = 9091090029315954093L;

	@Override
	public ClassicAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		ClassicAcc acc = new ClassicAcc();
		for (State s : get()) {
			if (smap == null) {
				acc.add(s);
			} else {
				acc.add(smap.get(s));
			}
		}
		return acc;
	}

	@Override
	public ClassicAcc clone() {
		return clone(null, null);
	}

	@Override
	public String getDisplayName() {
		return "Classic";
	}

	@Override
	public ClassicAcc newInstance() {
		return new ClassicAcc();
	}

	@Override
	public boolean isAccepting(StateRun run) {
		// With prefix [q0,q1], an empty suffix and q1 in the set, the run is accepted. Any
		// nonempty suffix rejects it.
		if (!run.getPrefix().isEmpty() && run.getSuffix().isEmpty() &&	contains(run.getPrefix().getLastState())){
			return true;
		}
		return false;
	}

	/**
	 * Acceptance is on finite words.
	 */
	@Override
	public boolean isInfinite() {
		return false;
	}

	@Override
	public String getASCIIName() {
		return "Classic";
	}

}
