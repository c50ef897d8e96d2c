package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.safra.SafraConverter;

public class Determinable extends AbstractAlgorithm {

	/**
	 * This method returns whether an automaton can be converted to a
	 * semantically equivalent DBW. The automaton is converted to an NBW,
	 * determinized to a DRW and then converted to a DMW before testing.
	 * 
	 * @param aut
	 *            the input automaton
	 * @return true if the automaton can be converted to a semantically
	 *         equivalent DBW, false otherwise.
	 */
	public boolean isSemanticallyDeterministic(FSA aut) {
		// Pipeline: NBW, then simplified NBW, then DRW by Safra, then DMW, then the Muller test.
		// Each step keeps the language.
		appendStageMessage("Converting the input automaton to an equivalent NBW.\n");
		// The parameter is reassigned to the converted automaton.
		aut = (FSA) AutomatonType.NBW.convert(aut);
		appendStageMessage("Simplifying the NBW.\n");
		new SimulationOptimizer().optimize(aut);
		appendStageMessage("Determinizing the NBW to an equivalent DRW.\n");
		FSA drw = SafraConverter.NBW2DRW(aut);
		appendStageMessage("Converting the DRW to an equivalent DMW.\n");
		FSA dmw = NRWConverter.toNMW(drw);
		appendStageMessage("Testing if the DMW is semantically deterministic.\n");
		return isDMWDeterminableToDBW(dmw);
	}

	/**
	 * This method returns whether a DMW can be converted to a semantically
	 * equivalent DBW
	 * 
	 * @param muller
	 *            a deterministic Muller automaton
	 * @return true if the Muller-automaton can be converted to a semantically
	 *         equivalent DBW, false otherwise.
	 */
	public boolean isDMWDeterminableToDBW(FSA muller) {
		// The test works only on deterministic Muller automata. Other automata must go through
		// isSemanticallyDeterministic or toDBW.
		if (!OmegaUtil.isNMW(muller) || !OmegaUtil.isDeterministic(muller)) {
			throw new IllegalArgumentException(
					"A deterministic Muller automaton is required for this operation.");
		}
		MullerAcc acc = (MullerAcc) muller.getAcc();
		List<StateList> cycles_list = new ArrayList<StateList>(OmegaUtil.getCycles(muller));
		List<StateSet> cycles = new ArrayList<StateSet>();
		// Each cycle is reduced to its set of states, since Muller acceptance compares state sets.
		for (StateList cycle : cycles_list) {
			cycles.add(new StateSet(cycle));
		}
		StateSet set;
		for (int i = 0; i < cycles.size(); ++i) {
			// For an accepting cycle, every cycle sharing a state is looked for. If their union
			// is not an accepting set, false is returned. Every overlapping pair is checked.
			if (acc.get().contains(cycles.get(i))) {
				for (int j = 0; j < cycles.size(); ++j) {
					boolean flag = false;
					for (State s : cycles.get(j)) {
						if (cycles.get(i).contains(s)) {
							flag = true;
							break;
						}
					}
					if (flag) {
						set = new StateSet();
						set.addAll(cycles.get(i));
						set.addAll(cycles.get(j));
						if (!acc.get().contains(set)) {
							return false;
						} else {
							continue;
						}
					}
				}
			}
		}
		// Every overlapping pair with an accepting cycle has an accepting union, so true is returned.
		return true;
	}

	/**
	 * This class convert a DMW(Muller) to a DBW(Buchi)
	 */
	class DMW2DBWConverter {

		/** The muller automaton. */
		private FSA muller;
		/** The buchi automaton. */
		private FSA buchi;
		/** State Map for Product */
		private Map<List<State>, State> productStateMap = new HashMap<List<State>, State>();
		/** The alphabet of the automaton. */
		private String[] alphabet;

		/**
		 * The input consists of a state from the muller automaton “N” and a
		 * Stateset “Set”. The initial state of the buchi-automaton is [N1, f”]
		 * N1 is the initial state of the muller-automaton. f” conitains only
		 * the initial state of the given muller-automaton
		 */
		private class StateStructure {

			/** The state of the muller automaton */
			private State s;
			/** The stateset contains current path */
			private StateSet set;

			/**
			 * Constructor, initialize the structure with the given State:s and
			 * StateSet:set.
			 * 
			 * @param s
			 *            The state of the muller automaton.
			 * @param set
			 *            The stateset contains current path.
			 */
			public StateStructure(State s, StateSet set) {
				this.s = s;
				this.set = set;
			}

			/**
			 * Get stateset
			 * 
			 * @return stateset
			 */
			public StateSet getStateSet() {
				return set;
			}

			/**
			 * Get the state
			 * 
			 * @return current state of automaton
			 */
			public State getState() {
				return s;
			}

			/**
			 * Return the structure as a string
			 */
			@Override
			public String toString() {
				return "[" + s.getName() + ", " + set.toString() + "]";
			}

			@Override
			public boolean equals(Object obj) {
				if (obj instanceof StateStructure) {
					StateStructure s = (StateStructure) obj;
					return s.toString().equals(this.toString());
				}

				return false;
			}

			@Override
			public int hashCode() {
				return toString().hashCode();
			}
		}

		/**
		 * constructor, to <code>dmw</code>.
		 * 
		 * @param dmw
		 *            a muller automaton(MullerAcc)
		 */
		public DMW2DBWConverter(FSA dmw) {
			// The constructor refuses any automaton that fails the Muller test, so toDBW() can
			// only run on automata that passed it.
			if (!isDMWDeterminableToDBW(dmw)) {
				throw new IllegalArgumentException(
						"The Muller automaton cannot be transform into a deterministic Büchi automaton.");
			}

			this.muller = dmw;
			this.alphabet = muller.getAlphabet();
		}

		/**
		 * Transform the Muller automaton into a deteministic buchi automaton.
		 * 
		 * @return a deteministic buchi automaton.
		 */
		public FSA toDBW() {
			// The result is built once and cached. Repeated calls return the same automaton.
			if (buchi != null) {
				return buchi;
			}

			buchi = new FSA(muller.getAlphabetType(),
					muller.getLabelPosition());
			buchi.expandAlphabet(muller.getAtomicPropositions());
			buchi.setAcc(new BuchiAcc());

			// Level 3 picks a small set of focus states that meets every acceptance set. Level 1
			// would use all states, and level 2 the union of all acceptance sets.
			return DM2DB(3);
		}

		/**
		 * Main part of transforming from DMA to DBA
		 * 
		 * @param level
		 *            which method is used for each level.
		 * @return a deteministic buchi automaton.
		 */
		private FSA DM2DB(int level) {
			List<FSA> msiSet = new ArrayList<FSA>();
			// One Büchi automaton is built per focus state, and their product forms the result.
			for (State s : getFocusStateSet(level)) {
				msiSet.add(createMsi(s));
			}
			return product(msiSet);
		}

		/**
		 * Get the focus StateSet for different method
		 * 
		 * @param level
		 *            which method is used for each level.
		 * @return StateSet which contains the focus States
		 */
		private StateSet getFocusStateSet(int level) {
			StateSet focusState = new StateSet();
			List<StateSet> accSets = ((MullerAcc) muller.getAcc()).get();
			switch (level) {
			case 1:
				for (State s : muller.getStates()) {
					focusState.add(s);
				}
				break;
			case 2:
				for (StateSet accSet : accSets) {
					focusState.addAll(accSet);
				}
				break;
			case 3:
				// Greedy choice: each round takes a state found in the most remaining acceptance
				// sets and drops every set containing it. On exit every acceptance set contains
				// some focus state.
				Map<State, Integer> count = new HashMap<State, Integer>();
				List<StateSet> acc = new ArrayList<StateSet>();
				acc.addAll(accSets);
				while (!acc.isEmpty()) {
					// The initial state is only the starting candidate. Its count is reset to 0
					// each round, so any state found in a remaining set replaces it.
					State hs = muller.getInitialState(); // Highest State
					// The count map is not cleared between rounds, so counts carry over from
					// earlier rounds.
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
								if (count.get(hs) < tmp + 1) {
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
		 * Product msi Automaton into one
		 * 
		 * @param msiSet
		 *            msi Automaton List
		 * @return productedbuchi automaton from msi
		 */
		private FSA product(List<FSA> msiSet) {
			BuchiAcc bacc = (BuchiAcc) buchi.getAcc();
			// A product state is the list of component states, one per automaton, in the order of
			// msiSet. It is accepting when any component is accepting.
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
			// The state is registered before recursing so that cycles back to it end the
			// recursion.
			productStateMap.put(productState, init);

			// The product is explored depth first by recursion, so stack depth grows with the
			// number of reachable product states.
			computeSucc(msiSet, productState, init);

			return buchi;
		}

		/**
		 * compute succ for Product
		 * 
		 * @param msiSet
		 *            msi Automaton List
		 * @param productState
		 *            a current state combination as a list
		 * @param cur
		 *            current state in buchi Automaton
		 */
		private void computeSucc(List<FSA> msiSet, List<State> productState,
				State cur) {
			BuchiAcc buchi_acc = (BuchiAcc) buchi.getAcc();
			for (String symbol : alphabet) {

				List<State> succProduct = new ArrayList<State>();
				boolean is_accepting = false;
				for (int i = 0; i < productState.size(); ++i) {
					// Exactly one successor per symbol is assumed in every component, as in a
					// complete deterministic automaton.
					State s = msiSet.get(i)
							.getSuccessors(productState.get(i), symbol).first();
					if (msiSet.get(i).getAcc().contains(s)) {
						is_accepting = true;
					}
					succProduct.add(i, s);
				}
				State succ;
				if (productStateMap.containsKey(succProduct)) {
					succ = productStateMap.get(succProduct);
				} else {
					succ = buchi.createState();
					if (is_accepting) {
						buchi_acc.add(succ);
					}

					// The new state is mapped before recursing, for the same reason as the initial
					// state.
					productStateMap.put(succProduct, succ);
					computeSucc(msiSet, succProduct, succ);
				}

				buchi.createTransition(cur, succ, symbol);
			}
		}

		/**
		 * create MSI Automaton for State s.
		 * 
		 * @param s
		 *            focus state
		 * @return msi automaton for State s
		 */
		private FSA createMsi(State s) {
			Map<StateStructure, State> structure2StateMap = new HashMap<StateStructure, State>();
			MullerAcc muller_acc = (MullerAcc) muller.getAcc();

			// Works on a copy of the Muller automaton in which s is the only accepting state and
			// all of its old outgoing transitions are removed. They are rebuilt from the
			// exploration below.
			FSA msi = muller.clone();
			BuchiAcc bacc = new BuchiAcc();
			msi.setAcc(bacc);
			State curq = msi.getStateByID(s.getID());
			bacc.add(curq);
			List<StateStructure> queue = new ArrayList<StateStructure>();
			for (Transition tran : msi.getTransitionsFromState(curq)) {
				msi.removeTransition(tran);
			}

			// Exploration tracks, for each Muller state, the set of states visited since leaving
			// s. It starts from s with an empty set.
			StateStructure tmp = new StateStructure(s, new StateSet());
			structure2StateMap.put(tmp, curq);
			queue.add(tmp);
			while (!queue.isEmpty()) {
				StateStructure curstr = queue.remove(0);
				State curs = structure2StateMap.get(curstr);
				// state of the given muller automaton
				State ms = muller.getStateByID(curstr.getState().getID());
				for (Transition tran : muller.getTransitionsFromState(ms)) {
					State toState = tran.getToState();
					String symbol = tran.getLabel();
					StateSet nextS = curstr.getStateSet().clone();
					nextS.add(toState);

					// create the newstr and newstruct:
					StateStructure newstr = new StateStructure(toState, nextS);
					State news;
					// Returning to s with a visited set that is a Muller acceptance set closes the
					// loop at the accepting copy of s. Any other (state, set) pair gets its own
					// state, found again by its string form.
					if (toState.equals(s) && muller_acc.get().contains(nextS)) {
						news = curq;
					} else if (structure2StateMap.containsKey(newstr)) {
						news = structure2StateMap.get(newstr);
					} else {
						news = msi.createState();
						news.setLabel(newstr.toString());
						structure2StateMap.put(newstr, news);
						queue.add(newstr);
					}
					msi.createTransition(curs, news, symbol);
				}
			}
			// Copied states that the rebuilt transitions no longer reach are dropped here.
			StateReducer.removeUnreachable(msi);
			return msi;
		}

	}

	/**
	 * Test whether <code>aut</code> is a DMW and convert it to a DBW
	 * 
	 * @param aut
	 *            the input automaton to be converted.
	 * @return a deteministic buchi automaton.
	 */
	public FSA toDBW(FSA aut) {
		setDeterministicProgress(true);
		setMinimalProgress(0);
		setMaximalProgress(5);

		// Input that is not already a deterministic Muller automaton is first converted through
		// NBW and DRW to a DMW. Progress then runs from 0 to 5 over the whole conversion.
		if (!OmegaUtil.isNMW(aut) || !OmegaUtil.isDeterministic(aut)) {
			appendStageMessage("Converting the input automaton to an equivalent NBW...\n");
			aut = (FSA) AutomatonType.NBW.convert(aut);
			setCurrentProgress(1);

			appendStageMessage("Simplifying the NBW...\n");
			new SimulationOptimizer().optimize(aut);
			setCurrentProgress(2);

			appendStageMessage("Determinizing the NBW to an equivalent DRW...\n");
			aut = SafraConverter.NBW2DRW(aut);
			setCurrentProgress(3);

			appendStageMessage("Converting the DRW to an equivalent DMW...\n");
			aut = (FSA) AutomatonType.NMW.convert(aut);
			setCurrentProgress(4);
		}

		appendStageMessage("Converting the DMW to an equivalent DBW...\n");
		aut = new DMW2DBWConverter(aut).toDBW();
		setCurrentProgress(5);

		return aut;
	}

}
