/*
 * Converts a Muller word automaton into a Büchi one, and reaches the NGBW, NRW, NSW and NPW forms
 * by passing that result to NBWConverter. NMW2NBWConverter first copies the input as an unmarked
 * layer, then lets every transition also jump into a copy tagged with a Muller set index and an
 * empty record of passed states. Those tagged copies are expanded depth first: the record grows
 * along each step and resets to empty when it matches the chosen set exactly, and copies with an
 * empty record are accepting. Copies are shared through a map keyed by a string built from source
 * state, index and record, and the result is pruned with StateReducer at the end.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Convert a NMW to other types.
 * 
 */
public class NMWConverter {

	static class NMW2NBWConverter {

		/**
		 * Product state of an input state, a Muller set index (-1 in the unmarked layer) and the
		 * states passed since the last reset; its label is the same key string used to find it.
		 */
		class BuchiState extends FSAState {

			private static final long serialVersionUID = 8806394816081601847L;

			/**
			 * The index of the target being considered.
			 */
			private int index = -1;

			/**
			 * The passed states.
			 */
			private StateSet passed = new StateSet();

			/**
			 * The original state.
			 */
			private State state = null;

			public BuchiState(State s, int i) {
				// IDs come from the outer converter's counter, one per new copy.
				super(NMW2NBWConverter.this.gsid++);
				this.state = s;
				this.index = i;
			}

			public StateSet getPassed() {
				return passed;
			}

			public StateSet getTarget() {
				// Meaningful only for tagged copies; the stack that calls this holds only copies
				// with an index of 0 or more.
				return ((MullerAcc) nmw.getAcc()).getAt(index);
			}

			public int getIndex() {
				return index;
			}

			public State getSourceState() {
				return state;
			}

			@Override
			public String getLabel() {
				return toString();
			}

			@Override
			public String toString() {
				return NMW2NBWConverter.this.key(state, index, passed);
			}

		}

		/**
		 * Generate a new id.
		 */
		private int gsid = 0;

		/**
		 * (Input) The original automaton.
		 */
		private FSA nmw = null;

		/**
		 * (Output) The newly constructed automaton.
		 */
		private FSA nbw = null;

		/**
		 * Key string to copy, so each combination of source, index and passed set yields one
		 * state.
		 */
		private Map<String, BuchiState> states = new HashMap<String, BuchiState>();

		public NMW2NBWConverter(FSA aut) {
			this.nmw = aut;
		}

		/**
		 * Unmarked copies (index -1, passed null) key on the state text alone; tagged ones prefix
		 * the index and append the passed set, so equal sets must print identically for copies to
		 * be shared.
		 */
		private String key(State mstate, int index, StateSet passed) {
			String acc = index >= 0 ? index + ": " : "";
			String pass = passed == null ? "" : " " + passed.toString();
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
				// Elements are added to the state's own set rather than keeping the argument.
				if (passed != null) {
					bstate.getPassed().addAll(passed);
				}
				nbw.addState(bstate);
				// A tagged copy with an empty passed set has either just entered its set or just
				// completed it, so it is accepting.
				if (passed != null && passed.isEmpty() && !buchi_acc.contains(bstate)) {
					buchi_acc.add(bstate);
				}
				states.put(key, bstate);
			}

			return bstate;
		}

		public FSA toNBW() {
			MullerAcc muller_acc = (MullerAcc) nmw.getAcc();

			nbw = new FSA(nmw.getAlphabetType(), nmw.getLabelPosition());
			nbw.expandAlphabet(nmw.getAtomicPropositions());
			BuchiAcc buchi_acc = new BuchiAcc();
			nbw.setAcc(buchi_acc);

			BuchiState bstate;

			// Unmarked layer: one copy per input state, initial where the input state is initial.
			for (State mstate : nmw.getStates()) {
				bstate = getState(mstate, -1, null);
				if (nmw.containsInitialState(mstate)) {
					nbw.addInitialState(bstate);
				}
			}

			Stack<BuchiState> stack = new Stack<BuchiState>();

			State mpred, msucc;
			BuchiState bpred, bsucc;
			String label;
			// Each input transition is copied within the unmarked layer, and also from the
			// unmarked source to an empty-record tagged copy of the target for every Muller set;
			// these are the points where a run picks the set it will stay in.
			for (Transition mtran : nmw.getTransitions()) {
				mpred = mtran.getFromState();
				msucc = mtran.getToState();
				label = mtran.getLabel();

				nbw.createTransition(getState(mpred, -1, null), getState(msucc, -1, null), label);

				bpred = getState(mpred, -1, null);
				for (int i = 0; i < muller_acc.size(); i++) {
					bsucc = getState(msucc, i, new StateSet());
					nbw.createTransition(bpred, bsucc, label);
					if (!stack.contains(bsucc)) {
						stack.push(bsucc);
					}
				}
			}


			int index;
			StateSet target;
			boolean add;
			StateSet passed;

			while (!stack.isEmpty()) {
				bpred = stack.pop();

				index = bpred.getIndex();
				target = bpred.getTarget();

				mpred = bpred.getSourceState();

				for (Transition tran : nmw.getTransitionsFromState(mpred)) {
					msucc = tran.getToState();

					// The record is cloned so that the predecessor's own set is left untouched.
					passed = bpred.getPassed().clone();

					passed.add(mpred);

					// Example with target {q1, q2}: entering q1 gives {}, the step q1 to q2 gives
					// {q1}, and the step q2 to q1 gives {q1, q2}, which equals the target and
					// resets to {}, reaching the accepting entry copy again. Once the record holds
					// a state outside the target it can never equal it, so that branch reaches no
					// further accepting copy.
					if (passed.containsAll(target) && target.containsAll(passed)) {
						passed.clear();
					}

					// Only copies created by this step are pushed, which bounds the loop by the
					// number of distinct keys.
					add = !hasState(msucc, index, passed);

					bsucc = getState(msucc, index, passed);
					if (add) {
						stack.push(bsucc);
					}
					nbw.createTransition(bpred, bsucc, tran.getLabel());
				}
			}

			StateReducer.removeUnreachable(nbw);
			StateReducer.removeDead(nbw);

			return nbw;
		}

	}

	/**
	 * Convert a NMW to a NBW.
	 * 
	 * @param nmw the input Muller word automaton
	 * @return the equivalent Buchi word automaton.
	 */
	public static FSA toNBW(FSA nmw) {
		// Rejects anything that OmegaUtil.isNMW does not accept.
		if (!OmegaUtil.isNMW(nmw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
		return new NMW2NBWConverter(nmw).toNBW();
	}

	public static FSA toNGBW(FSA aut) {
		if (!OmegaUtil.isNMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
			
		// Each remaining target goes through the NBW built here and then NBWConverter.
		return NBWConverter.toNGBW(toNBW(aut));
	}

	public static FSA toNRW(FSA aut) {
		if (!OmegaUtil.isNMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
			
		return NBWConverter.toNRW(toNBW(aut));
	}

	public static FSA toNSW(FSA aut) {
		if (!OmegaUtil.isNMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
			
		return NBWConverter.toNSW(toNBW(aut));
	}

	public static FSA toNPW(FSA aut) {
		if (!OmegaUtil.isNMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
			
		return NBWConverter.toNPW(toNBW(aut));
	}

}
