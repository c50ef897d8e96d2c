package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

import org.pelrenex.goal.core.util.Pair;

/**
 * Rabin Acceptance Condition: a run is accepting if for some pair (E, F) the run visits E only
 * finitely often and F infinitely often.
 * 
 */
public class RabinAcc extends AbstractNRWLikeAcc<RabinAcc> {
	private static final long serialVersionUID = -3126407384520925186L;

	@Override
	public String getASCIIName() {
		return "Rabin";
	}

	@Override
	public RabinAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (RabinAcc) super.clone(smap, tmap);
	}

	@Override
	public RabinAcc clone() {
		return clone(null, null);
	}

	@Override
	public RabinAcc newInstance() {
		return new RabinAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(StateRun run) {
		return isAccepting(new StateSet(run.getSuffix()));
	}

	/**
	 * Same test as above, applied to a set of infinitely visited states the caller has already
	 * computed.
	 */
	public boolean isAccepting(StateSet infinite) {
		for (Pair<StateSet, StateSet> pair : get()) {
			if (Collections.disjoint(pair.getLeft(), infinite)
					&& !Collections.disjoint(pair.getRight(), infinite)) {
				return true;
			}
		}
		return false;
	}
}
