/*
 * Converts a deterministic Muller automaton into an equivalent deterministic Büchi automaton,
 * after the Determinable check has allowed it. convert validates the input and resets the shared
 * fields. DM2DB then picks focus states from the Muller acceptance sets and builds one Büchi
 * automaton per focus state with createMsi. product joins those automata by a depth-first walk
 * that stores tuples of component states in productStateMap. The fields muller, buchi, alphabet
 * and productStateMap are set in convert and read by the private helpers, so the helpers only work
 * after convert has run.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class DMW2DBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {
	private FSA muller;
	private FSA buchi;
	/**
	 * Maps a tuple of component states, one per msi automaton in list order, to its Büchi state;
	 * List equality compares element by element, so equal tuples reuse one state.
	 */
	private Map<List<State>, State> productStateMap = new HashMap<List<State>, State>();
	private String[] alphabet;

	/**
	 * Pairs a Muller state with the set of states visited since leaving the focus state; distinct
	 * pairs become distinct states of an msi automaton.
	 */
	private class StateStructure {
		private State state;
		private StateSet set;

		public StateStructure(State st, StateSet ss) {
			this.state = st;
			this.set = ss;
		}

		public StateSet getStateSet() {
			return set;
		}

		public State getState() {
			return state;
		}

		public String toString() {
			return new StringBuilder("[").append(state.getDisplayName()).append(", ").append(
					set.toString()).append("]").toString();
		}

		public boolean equals(Object obj) {
			if (obj instanceof StateStructure) {
				StateStructure s = (StateStructure) obj;
				if (s.getState().equals(state) && s.getStateSet().equals(set)) {
					return true;
				}
				return false;
			} else {
				return false;
			}
		}

		/**
		 * Hashes the text built by toString, which combines the state's display name and the set.
		 */
		public int hashCode() {
			return toString().hashCode();
		}
	}

	public DMW2DBW() {
		super();
	}

	public DMW2DBW(Properties options) {
		super(options);
	}

	@Override
	public FSA convert(FSA dmw) throws UnsupportedException {
		if (!OmegaUtil.isNMW(dmw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}

		if (!OmegaUtil.isDeterministic(dmw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}

		if (!new Determinable().isDMWDeterminableToDBW(dmw)) {
			throw new UnsupportedException("The Muller automaton cannot be transform into "
					+ "an equivalent deterministic B\u00fcchi automaton.");
		}

		// Clearing the map lets one instance convert several automata; without it, tuples from an
		// earlier run would map to states of an older Büchi automaton.
		productStateMap.clear();
		this.muller = dmw;
		this.alphabet = muller.getAlphabet();
		this.buchi = new FSA(muller.getAlphabetType(), muller.getLabelPosition());
		buchi.expandAlphabet(muller.getAtomicPropositions());
		buchi.setAcc(new BuchiAcc());
		// Level 3 is the only level used here, so the focus states come from the greedy cover of
		// the acceptance sets.
		return DM2DB(3);

	}

	private FSA DM2DB(int level) {
		List<FSA> msiSet = new ArrayList<FSA>();
		for (State s : getFocusStateSet(level)) {
			msiSet.add(createMsi(s));
		}
		return product(msiSet);
	}

	/**
	 * Level 1 takes every state, level 2 the union of all acceptance sets, and level 3 a cover
	 * chosen greedily; any other level gives an empty set.
	 */
	private StateSet getFocusStateSet(int level) {
		StateSet focusState = new StateSet();
		List<StateSet> accSets = ((MullerAcc) muller.getAcc()).get();
		switch (level) {
		// lowest fairness
		case 1:
			for (State s : muller.getStates()) {
				focusState.add(s);
			}
			break;
		// all occurrence
		case 2:
			for (StateSet accSet : accSets) {
				focusState.addAll(accSet);
			}
			break;
		// highest fairness
		case 3:
			// Each round picks the state found in the most remaining acceptance sets, adds it, and
			// drops every set containing it, until no set is left. For sets {q1,q2}, {q2,q3} and
			// {q4}, q2 is counted twice and wins the first round, removing the first two sets; the
			// next round picks q4, giving {q2,q4}. The count map is kept across rounds, so tallies
			// from earlier rounds carry over.
			Map<State, Integer> count = new HashMap<State, Integer>();
			List<StateSet> acc = new ArrayList<StateSet>();
			acc.addAll(accSets);
			while (!acc.isEmpty()) {
				// The candidate starts as the initial state with a count of zero, so the first
				// state met in a set replaces it; a later state replaces the candidate only with a
				// strictly higher count.
				State hs = muller.getInitialState();
				count.put(hs, 0);
				for (StateSet accSet : acc) {
					for (State s : accSet) {
						if (!count.containsKey(s)) {
							count.put(s, 1);
							if (count.get(hs) < 1) {
								hs = s;
							}
						} else {
							int tmp = count.get(s);
							count.remove(s);
							count.put(s, tmp + 1);
							if (count.get(hs) < (tmp + 1)) {
								hs = s;
							}
						}
					}
				}

				focusState.add(hs);

				Set<StateSet> killed = new HashSet<StateSet>();
				for (StateSet accSet : acc) {
					if (accSet.contains(hs)) {
						killed.add(accSet);
					}
				}

				acc.removeAll(killed);
			}
			break;
		}

		return focusState;
	}

	/**
	 * The start tuple holds each component's initial state and is accepting if any of them is, so
	 * the product's Büchi set is the union of the components' accepting states.
	 */
	private FSA product(List<FSA> msiSet) {
		BuchiAcc bacc = (BuchiAcc) buchi.getAcc();

		List<State> productState = new ArrayList<State>();
		boolean is_accepting = false;
		for (FSA fa : msiSet) {
			productState.add(fa.getInitialState());
			if (fa.getAcc().contains(fa.getInitialState())) {
				is_accepting = true;
			}
		}

		State init = buchi.createState();
		buchi.addInitialState(init);
		if (is_accepting) {
			bacc.add(init);
		}

		productStateMap.put(productState, init);
		computeSucc(msiSet, productState, init);

		return buchi;

	}

	/**
	 * For each symbol, every component moves from its current state, and the new tuple is
	 * accepting if any moved-to state is accepting. An unseen tuple gets a new state that is
	 * stored before the recursive call, so cycles stop at the map lookup.
	 */
	private void computeSucc(List<FSA> msiSet, List<State> productState, State cur) {
		BuchiAcc buchi_acc = (BuchiAcc) buchi.getAcc();

		for (String symbol : this.alphabet) {
			List<State> succProduct = new ArrayList<State>();
			boolean is_accepting = false;

			for (int j = 0; j < productState.size(); j++) {
				// first() takes a single successor, relying on each component having exactly one
				// successor per symbol.
				State s = msiSet.get(j).getSuccessors(productState.get(j), symbol).first();
				if (msiSet.get(j).getAcc().contains(s)) {
					is_accepting = true;
				}
				succProduct.add(j, s);
			}

			State succ;
			if (productStateMap.containsKey(succProduct)) {
				succ = productStateMap.get(succProduct);
			} else {
				succ = buchi.createState();
				if (is_accepting) {
					buchi_acc.add(succ);
				}
				productStateMap.put(succProduct, succ);
				computeSucc(msiSet, succProduct, succ);
			}

			buchi.createTransition(cur, succ, symbol);
		}
	}

	/**
	 * Copies the Muller automaton and makes the copy of s the only Büchi accepting state. The
	 * transitions leaving s are dropped and rebuilt by a breadth-first walk over StateStructure
	 * pairs, so each run leaving s is tracked together with the states it visits.
	 */
	private FSA createMsi(State s) {
		Map<StateStructure, State> structure2StateMap = new HashMap<StateStructure, State>();
		MullerAcc muller_acc = (MullerAcc) muller.getAcc();
		FSA msi = muller.clone();
		BuchiAcc bacc = new BuchiAcc();
		msi.setAcc(bacc);

		State curq = msi.getStateByID(s.getID());
		bacc.add(curq);

		List<StateStructure> queue = new ArrayList<StateStructure>();

		for (Transition tran : msi.getTransitionsFromState(curq)) {
			msi.removeTransition(tran);
		}

		// We traverse from current state curq, as the construction for future
		// transitions start from the current state.
		StateStructure tmp = new StateStructure(s, new StateSet());
		// The walk starts from s with an empty set, and the copy of s stands for this pair.
		structure2StateMap.put(tmp, curq);
		queue.add(tmp);

		while (!queue.isEmpty()) {
			StateStructure curstr = queue.remove(0);
			State curs = structure2StateMap.get(curstr);

			State ms = muller.getStateByID(curstr.getState().getID());

			for (Transition tran : muller.getTransitionsFromState(ms)) {
				State toState = tran.getToState();
				String symbol = tran.getLabel();
				// The set is cloned so that sibling transitions from the same pair do not share
				// one set.
				StateSet nextS = curstr.getStateSet().clone();
				nextS.add(toState);
				StateStructure newstr = new StateStructure(toState, nextS);

				State news;
				// if we have the transition returning to state s and the
				// corresponding state set after reading word w on the path
				// is in the Muller acc set then we create the transition to the
				// acc state (i.e., new "s" state)
				if (toState.equals(s) && muller_acc.get().contains(nextS)) {
					news = curq;
				} else if (structure2StateMap.containsKey(newstr)) {
					news = structure2StateMap.get(newstr);
				} else {
					// A new pair gets a fresh state labeled with the pair's text and is queued
					// once, because the map check above finds it on later visits.
					news = msi.createState();
					news.setLabel(newstr.toString());
					structure2StateMap.put(newstr, news);
					queue.add(newstr);
				}
				msi.createTransition(curs, news, symbol);
			}
		}

		// Drops states that can no longer be reached after the transitions leaving s were removed.
		StateReducer.removeUnreachable(msi);

		return msi;
	}

}
