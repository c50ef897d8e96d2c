package org.pelrenex.goal.core.aut;

import java.util.Map;

/**
 * The co-Buchi acceptance condition.
 */
public class CoBuchiAcc extends AbstractNBWLikeAcc<CoBuchiAcc> {

	private static final long serialVersionUID = 1590988730480315707L;

	/**
	 * A null smap keeps the same State objects. Otherwise states are mapped through smap, and tmap
	 * is ignored.
	 */
	@Override
	public CoBuchiAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		CoBuchiAcc acc = new CoBuchiAcc();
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
	public CoBuchiAcc clone() {
		return clone(null, null);
	}

	@Override
	public String getDisplayName() {
		return "co-B\u00fcchi";
	}

	@Override
	public CoBuchiAcc newInstance() {
		return new CoBuchiAcc();
	}

	/**
	 * The run is accepted only if no state of the loop is accepting. As a result, a run with an
	 * empty suffix is always accepted.
	 */
	@Override
	public boolean isAccepting(StateRun run) {
		for (State s : run.getSuffix()) {
			if (contains(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A run must stay out of the set from some point on.
	 */
	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public String getASCIIName() {
		return "co-Buchi";
	}

	/**
	 * The same test for a set of infinitely visited states the caller has already computed.
	 */
	public boolean isAccepting(StateSet infinite) {
		return isAccepting(new StateRun(new StateList(), new StateList(infinite)));
	}

}
