package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

/**
 * An acceptance condition that accepts a run visiting some accepting state
 * in its prefix or suffix.
 * 
 */
public class ReachabilityAcc extends AbstractNBWLikeAcc<ReachabilityAcc> {
	private static final long serialVersionUID = 32976673931578765L;

	@Override
	public String getASCIIName() {
		return "Reachability";
	}

	@Override
	public ReachabilityAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return super.clone(smap, tmap);
	}

	@Override
	public ReachabilityAcc clone() {
		return clone(null, null);
	}

	@Override
	public ReachabilityAcc newInstance() {
		return new ReachabilityAcc();
	}

	/**
	 * A run is accepting when its prefix or its suffix contains at least one state of the set. An
	 * empty set therefore never accepts.
	 */
	@Override
	public boolean isAccepting(StateRun run) {
		if (Collections.disjoint(run.getPrefix(), get())
				&& Collections.disjoint(run.getSuffix(), get())) {
			return false;
		}

		return true;
	}

	/**
	 * Return false as this acceptance is not infinite.
	 */
	@Override
	public boolean isInfinite() {
		// Visiting the set once is enough, so no infinite recurrence is required.
		return false;
	}

}
