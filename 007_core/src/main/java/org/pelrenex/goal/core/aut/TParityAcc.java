package org.pelrenex.goal.core.aut;

/**
 * Model transition-based parity acceptance condition.
 * 
 */
public class TParityAcc extends AbstractNTGBWLikeAcc<TParityAcc> {
	private static final long serialVersionUID = 8062969846927294579L;

	/**
	 * Returns the parity of the given transition.
	 * 
	 * @param t
	 *            the transition to check its parity.
	 * @return the parity, or -1 if no parity was found.
	 */
	public int getParity(Transition t) {
		// The parity is the index of the first set holding t; setParity keeps each transition in
		// at most one set.
		for (int i = 0; i < this.size(); i++) {
			TransitionSet set = this.getAt(i);
			if (set.contains(t)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sets the parity of the specified transition.
	 * 
	 * @param t
	 *            the transition to set its parity.
	 * @param p
	 *            the parity p of the transition.
	 */
	public void setParity(Transition t, int p) {
		// Removing t from every set first keeps its parity unique.
		for (TransitionSet set : get()) {
			set.remove(t);
		}
		// Pads with empty sets up to index p: with 2 sets and p = 4, sets 2, 3 and 4 are added.
		while (size() <= p) {
			add(new TransitionSet());
		}
		getAt(p).add(t);
	}

	@Override
	public String getASCIIName() {
		return "Transition Parity";
	}
	
	@Override
	public String getAcceptanceString(GraphComponent c) {
		if (c instanceof Transition) {
			return String.valueOf(getParity((Transition) c));
		}
		return "";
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
		/*
		 * Check if a Run is accepting. In a NBW, each run is a Lasso. Let l(t)
		 * returns the parity of this transition. Accepting condition: min{l(t) |
		 * t \in Inf(Cycle(run)} mod 2 = 0.
		 */

		TransitionList suffix = run.getSuffix();

		// An empty suffix leaves MAX_VALUE, which is odd, so the run is rejected. A transition
		// without a parity gives -1, and -1 % 2 is -1, so that also rejects.
		int min = Integer.MAX_VALUE;
		for (Transition t : suffix) {
			min = Math.min(min, getParity(t));
		}

		if (min % 2 == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isAccepting(StateRun run) {
		return isAccepting(run.getSuffix());
	}

	public boolean isAccepting(StateList cycle) {
		Automaton aut = getAutomaton();

		// Smallest even parity on any transition between consecutive states; stays MAX_VALUE if
		// there is none.
		int min_even = Integer.MAX_VALUE;

		int size = cycle.size();
		for (int i = 0; i < size; i++) {
			State pred = cycle.get(i);
			// Wraps so the last state steps back to the first.
			State succ = cycle.get((i + 1) % size);
			
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));

			for (Transition tran : trans) {
				int parity = getParity(tran);
				if (parity % 2 == 0) {
					min_even = Math.min(min_even, parity);
				}
			}
		}

		// An empty cycle, or one with no even parity, is rejected.
		if (min_even == Integer.MAX_VALUE) {
			return false;
		}

		// Every step of the cycle needs a transition with parity at least min_even.
		for (int i = 0; i < size; i++) {
			State pred = cycle.get(i);
			State succ = cycle.get((i + 1) % size);
			TransitionSet trans = new TransitionSet(aut.getTransitionsFromStateToState(pred, succ));
			boolean found = false;
			for (Transition tran : trans) {
				int parity = getParity(tran);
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
		// An empty set at i is dropped together with set i+1, which is merged into i-1. Indices
		// i-1 and i+1 have the same parity, so evenness is kept: [A, {}, B, C] becomes [A∪B, C].
		for (int i = 1; i < this.size() - 1; i++) {
			if (this.getAt(i).isEmpty()) {
				this.removeAt(i);
				this.getAt(i - 1).addAll(this.removeAt(i));
				// Recheck index i, which now holds a later set.
				i--;
			}
		}

		// If the last one is empty, remove it
		int max = this.size() - 1;
		// A single remaining set is kept even when it is empty.
		if (max > 0 && this.getAt(max).isEmpty()) {
			this.removeAt(max);
		}
	}

}
