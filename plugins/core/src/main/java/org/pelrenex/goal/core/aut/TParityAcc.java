/*
 * Transition parity acceptance: set i holds the transitions of parity i, so a transition's parity
 * is the index of the first set containing it, or -1. setParity keeps a transition in one set and
 * grows the list as needed, and the run and cycle checks look for an even minimal parity.
 */
package org.pelrenex.goal.core.aut;

import java.util.Map;

/**
 * TParity Acceptance Condition.
 * 
 */
public class TParityAcc extends AbstractNTGBWLikeAcc<TParityAcc> {
	private static final long serialVersionUID = 8062969846927294579L;

	public int getParity(Transition t) {
		for (int i = 0; i < this.size(); i++) {
			TransitionSet set = this.getAt(i);
			if (set.contains(t)) {
				return i;
			}
		}
		return -1;
	}

	public void setParity(Transition t, int p) {
		for (TransitionSet set : get()) {
			set.remove(t);
		}
		// Pads with empty sets so that index p exists: p = 3 on a one-set list adds three sets.
		while (this.size() <= p) {
			this.add(new TransitionSet());
		}
		this.getAt(p).add(t);
	}

	@Override
	public String getASCIIName() {
		return "Transition Parity";
	}
	
	@Override
	public String getAcceptanceString(GraphComponent c) {
		if (c instanceof Transition) {
			return String.valueOf(this.getParity((Transition)c));
		}else {
			return "";
		}
	}

	@Override
	public TParityAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		return (TParityAcc) super.clone(smap, tmap);
	}

	@Override
	public TParityAcc clone() {
		return clone(null, null);
	}

	@Override
	public TParityAcc newInstance() {
		return new TParityAcc();
	}

	@Override
	public boolean isInfinite() {
		return true;
	}
	
	@Override
	public boolean isAccepting(TransitionRun run) {
		TransitionList suffix = run.getSuffix();
		int min = Integer.MAX_VALUE;

		for (Transition t : suffix) {
			min = Math.min(min, this.getParity(t));
		}
		// An empty suffix leaves min at Integer.MAX_VALUE, which is odd, and any unassigned
		// transition gives -1, whose remainder in Java is -1, so both cases reject.
		if (min % 2 == 0) {
			return true;
		}else {
			return false;
		}
	}

	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}
	
	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();
		int min_even = Integer.MAX_VALUE;
		int size = cycle.size();
	
		for (int i = 0; i < size; i++) {
			State pred = cycle.get(i);
			State succ = cycle.get((i+1) % size);
				
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
			for (Transition tran: trans) {
				int parity = this.getParity(tran);

				// Parity -1 of unassigned transitions has remainder -1 and is skipped, so min_even
				// ends as the smallest even parity met on any step.
				if (parity % 2 == 0) {
					min_even = Math.min(min_even, parity);
				}
			}
		}
		if (min_even == Integer.MAX_VALUE) {
			return false;
		}

		// every step of the cycle needs a transition whose parity is at least min_even
		for (int i = 0; i < size; i++) {
			State pred = cycle.get(i);
			State succ = cycle.get((i+1) % size);
				
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
			boolean found = false;
			for (Transition tran: trans) {
				int parity = this.getParity(tran);
				
				if (parity >= min_even) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
			
		return true;
	}

	public void compress() {
		/*
		 * First, remove all empty sets
		 */
		for (int i = 1; i < this.size() - 1; i++) {
			if (this.getAt(i).isEmpty()) {
				removeAt(i);
				getAt(i - 1).addAll(removeAt(i));
				i--;
			}
		}
		// Drops a trailing empty set unless it is the only set; max > 0 means at least two sets.
		int max = this.size() - 1;
		if (max > 0 && this.getAt(max).isEmpty()) {
			this.removeAt(max);
		}
	}
}
