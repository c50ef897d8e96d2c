package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

/**
 * The B&uuml;chi acceptance condition.
 */
public class BuchiAcc extends AbstractNBWLikeAcc<BuchiAcc> {

	private static final long serialVersionUID = -362616471137043064L;

	/**
	 * With a null smap the copy holds the same State objects. Otherwise each state is replaced by
	 * its image in smap, and tmap is not used.
	 */
	@Override
	public BuchiAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		BuchiAcc acc = new BuchiAcc();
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
	public BuchiAcc clone() {
		return clone(null, null);
	}

	@Override
	public String getDisplayName() {
		return "B\u00fcchi";
	}

	@Override
	public BuchiAcc newInstance() {
		return new BuchiAcc();
	}

	/**
	 * The run is accepted when at least one accepting state appears in the loop (suffix) of the
	 * lasso.
	 */
	@Override
	public boolean isAccepting(StateRun run) {
		return !Collections.disjoint(get(), run.getSuffix());
	}

	/**
	 * A run must visit the accepting states infinitely often.
	 */
	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public String getASCIIName() {
		return "Buchi";
	}

	/**
	 * The same test for a set of infinitely visited states the caller has already computed.
	 */
	public boolean isAccepting(StateSet infinite) {
		return isAccepting(new StateRun(new StateList(), new StateList(infinite)));
	}

}
