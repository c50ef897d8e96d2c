/*
 * Converts a Muller automaton into a Büchi automaton. Every source state is first copied unmarked,
 * with index -1 and no passed set, and these copies keep all original transitions. Each transition
 * also branches to a copy tagged with a Muller set index k and an empty passed set. From a tagged
 * copy, every step adds the state being left to the passed set. When the passed set equals target
 * set k, it is cleared, and copies with an empty passed set are accepting. Unreachable and dead
 * states are pruned at the end.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class NMW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	class BuchiState extends FSAState {

		private static final long serialVersionUID = 8806394816081601847L;

		/**
		 * Muller set index; -1 marks an untagged copy.
		 */
		private int index = -1;

		/**
		 * Source states visited since the passed set was last cleared.
		 */
		private StateSet passed = new StateSet();

		private State state = null;

		public BuchiState(State s, int index) {
			super(gsid++);
			this.state = s;
			this.index = index;
		}

		public StateSet getPassed() {
			return passed;
		}

		/**
		 * Only meaningful when index >= 0.
		 */
		public StateSet getTarget() {
			return ((MullerAcc) nmw.getAcc()).getAt(index);
		}

		public int getIndex() {
			return index;
		}

		public State getSourceState() {
			return state;
		}

		public String getLabel() {
			return toString();
		}

		public String toString() {
			return key(state, index, passed);
		}

	}

	private int gsid = 0;

	private FSA nmw = null;

	private FSA nbw = null;

	private Map<String, BuchiState> states = new HashMap<String, BuchiState>();

	public NMW2NBW() {
	}

	public NMW2NBW(Properties options) {
		super(options);
	}

	/**
	 * Forms the identity key, for example "2: q3 [q1]"; untagged copies omit both the index and
	 * the passed set.
	 */
	private String key(State mstate, int index, StateSet passed) {
		String acc = index >= 0 ? index + ": " : "";
		String pass = (passed == null) ? "" : " " + passed.toString();
		return acc + mstate.toString() + pass;
	}

	private boolean hasState(State mstate, int index, StateSet passed) {
		return states.containsKey(key(mstate, index, passed));
	}

	private BuchiState getState(State mstate, int index, StateSet passed) {
		BuchiState bstate = null;
		BuchiAcc buchi_acc = (BuchiAcc) nbw.getAcc();

		String key = key(mstate, index, passed);
		if (states.containsKey(key)) {
			bstate = states.get(key);
		} else {
			bstate = new BuchiState(mstate, index);
			if (passed != null) {
				bstate.getPassed().addAll(passed);
			}
			nbw.addState(bstate);
			// A tagged copy with an empty passed set has either just entered set k or just
			// completed it, so it is accepting.
			if (passed != null && passed.isEmpty() && !buchi_acc.contains(bstate)) {
				buchi_acc.add(bstate);
			}
			states.put(key, bstate);
		}
		return bstate;
	}

	@Override
	public FSA convert(FSA aut) {
		if (!OmegaUtil.isNMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}

		states.clear();

		nmw = aut;
		MullerAcc muller_acc = (MullerAcc) nmw.getAcc();

		nbw = new FSA(nmw.getAlphabetType(), nmw.getLabelPosition());
		nbw.expandAlphabet(nmw.getAtomicPropositions());

		BuchiAcc buchi_acc = new BuchiAcc();
		nbw.setAcc(buchi_acc);

		for (State mstate : nmw.getStates()) {
			BuchiState bstate = getState(mstate, -1, null);
			if (nmw.containsInitialState(mstate)) {
				nbw.addInitialState(bstate);
			}
		}

		Stack<BuchiState> stack = new Stack<BuchiState>();
		for (Transition mtran : nmw.getTransitions()) {
			State mpred = mtran.getFromState();
			State msucc = mtran.getToState();
			String label = mtran.getLabel();

			nbw.createTransition(getState(mpred, -1, null), getState(msucc, -1,
					null), label);

			BuchiState bpred = getState(mpred, -1, null);
			// Branches nondeterministically into every Muller set k. The entry copy starts with an
			// empty passed set and is accepting.
			for (int k = 0; k < muller_acc.size(); k++) {
				BuchiState bsucc = getState(msucc, k, new StateSet());
				nbw.createTransition(bpred, bsucc, label);
				// Avoids pushing the same entry copy twice when several transitions reach it.
				if (!stack.contains(bsucc)) {
					stack.push(bsucc);
				}
			}

		}

		while (!stack.isEmpty()) {
			BuchiState bpred = stack.pop();
			int index = bpred.getIndex();
			StateSet target = bpred.getTarget();

			State mpred = bpred.getSourceState();
			for (Transition tran : nmw.getTransitionsFromState(mpred)) {
				State msucc = tran.getToState();
				// The passed set is cloned so that the predecessor's own set stays unchanged. For
				// example, with target {q1,q2}, moving from (q2,k,{q1}) gives {q1,q2}, which
				// equals the target and is cleared.
				StateSet passed = bpred.getPassed().clone();
				passed.add(mpred);
				if (passed.containsAll(target) && target.containsAll(passed)) {
					passed.clear();
				}
				// Checked before getState, which creates the state; only newly created copies are
				// pushed for expansion.
				boolean added = !hasState(msucc, index, passed);
				BuchiState bsucc = getState(msucc, index, passed);
				if (added) {
					stack.push(bsucc);
				}
				nbw.createTransition(bpred, bsucc, tran.getLabel());
			}
		}

		StateReducer.removeUnreachable(nbw);
		StateReducer.removeDead(nbw);

		nbw.setCompleteTransitions(true);
		return nbw;
	}

}
