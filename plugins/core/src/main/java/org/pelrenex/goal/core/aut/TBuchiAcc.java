/*
 * Decides transition Büchi acceptance against the one transition set from get(): a run or cycle
 * accepts when it uses at least one transition in that set. The TransitionRun overload tests the
 * run's suffix directly, and the StateRun overload hands its suffix to the overload matching that
 * suffix's type. The StateList overload first asks OmegaUtil for the cycle's transitions in the
 * automaton from getAutomaton().
 */
package org.pelrenex.goal.core.aut;

import java.util.Collections;
import java.util.Map;

/**
 * TBuchi Acceptance Condition.
 * 
 */
public class TBuchiAcc extends AbstractNTBWLikeAcc<TBuchiAcc> {
	private static final long serialVersionUID = 4919929909508925288L;

	@Override
	public TBuchiAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TBuchiAcc) super.clone(smap, tmap);
	}

	@Override
	public TBuchiAcc clone() {
		return clone(null, null);
	}

	@Override
	public String getDisplayName() {
		return "Transition Büchi";
	}

	@Override
	public String getASCIIName() {
		return "Transition Buchi";
	}

	@Override
	public TBuchiAcc newInstance() {
		return new TBuchiAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	@Override
	public boolean isAccepting(TransitionRun run) {
		// An empty suffix or an empty accepting set makes disjoint true, so the run rejects.
		return !Collections.disjoint(this.get(), run.getSuffix());
	}
	
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}
	
	/**
	 * Looks only at the transitions getTransitionsInCycle returns for the cycle. At least one of
	 * them must be accepting.
	 */
	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();
		
		TransitionSet trans = OmegaUtil.getTransitionsInCycle(aut, cycle);
		
		return !Collections.disjoint(this.get(), trans);
	}
}
