package org.pelrenex.goal.core.comp.waa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateComparator;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Pair;

/**
 * Steps for complementing an NBW through a dual UCW and a weak alternating automaton.
 */
public class WAAConverter {
	
	/**
	 * Converts a UCW into a weak alternating automaton and remembers the
	 * (UCW state, rank) pair each new state stands for.
	 */
	static class UCW2WAAConverter{
		/**
		 * Keyed by the pair's text, so pairs with equal text map to one WAA state.
		 */
		private Hashtable<String, AltState> WAAstring2state = new Hashtable<String, AltState>();
		private Hashtable<State, Pair<State, Integer>> WAltState2pair = new Hashtable<State, Pair<State, Integer>>();

		/**
		 * Adds the <code>toPair</code> to the <code>waa</code> Automaton and
		 * returns it. The new state that correspond to the
		 * <code>toPair</code> is stored into <code>WAAstring2state</code> and
		 * <code>WAltState2pair</code> hash table for future reference to the
		 * state in the <code>waa</code> alternating automaton.
		 * 
		 * @param toPair
		 * @param waa
		 * @return the state of the <code>waa</code> alternating automaton that
		 *         corresponds to the <code>toPair</code>.
		 */
		private AltState addStateToWAA(Pair<State, Integer> toPair,
				AltAutomaton waa) {
			if (!WAAstring2state.containsKey(toPair.toString())) {
				AltState st = waa.createState();
				// Label is the UCW state name and the rank, e.g. "q1:3".
				st.setLabel(toPair.getLeft().getDisplayName() + ":" + toPair.getRight());

				WAAstring2state.put(toPair.toString(), st);
				WAltState2pair.put(st, toPair);

				// Odd-rank states are Büchi accepting.
				if (toPair.getRight() % 2 == 1) {
					BuchiAcc bacc = (BuchiAcc) (waa.getAcc());
					bacc.add(st);
				}
			}
			return WAAstring2state.get(toPair.toString());
		}

		/**
		 * do next UCW2WAA Conversion with a recursive call. The pairs in
		 * <code>waa</code> are stored in
		 * <code>WAAstring2state</code> and
		 * <code>WAltState2pair</code> 
		 * 
		 * @param waa
		 *            the result of the UCW2WAA conversion
		 * @param ucw
		 *            note that <code>ucw</code> is completed.
		 * @param pair
		 *            a UCW state with a non-negative rank that is to be
		 *            converted into multiple states in the WAA.
		 * @param marked
		 *            the pairs already visited
		 */
		private void doNextUCW2WAA(AltAutomaton waa, AltAutomaton ucw,
				Pair<State, Integer> pair, Set<String> marked) {
			// Marking each pair before following its transitions ends the recursion on cycles.
			if (marked.contains(pair.toString())) {
				return;
			}
			marked.add(pair.toString());

			int rank = pair.getRight();
			AltState from = WAAstring2state.get(pair.toString());
			// An odd rank on a co-Büchi accepting state is left with no outgoing transitions.
			if (rank % 2 == 1 && ucw.getAcc().contains(pair.getLeft())) {
				// doesn't do anything for the Transitions from this UCW state.
				return;
			}
			AltTransition trans[] = ucw.getTransitionsFromState(pair.getLeft());
			for (int i = 0; i < trans.length; ++i) {
				// each transition of the ucw becomes one set of target states
				// in the WAA, containing every target state with every rank
				// from the current rank down to 0

				Iterator<State> itr = trans[i].getAltToStates().iterator();
				// Ordered set, so one target state is listed once per transition.
				Set<AltState> release = new TreeSet<AltState>(new StateComparator());
				while (itr.hasNext()) {
					State st = itr.next();
					// Ranks never rise: from rank 2, target s gives s:2, s:1 and s:0.
					for (int j = rank; j >= 0; --j) {
						// An odd rank on a co-Büchi accepting state is false (a CNF state without
						// transitions would be true), so it is left out of the disjunction.
						if (j % 2 == 1 && ucw.getAcc().contains(st)) {
							continue;
						}
						Pair<State, Integer> next = new Pair<State, Integer>(st, new Integer(j));
						AltState newSt = addStateToWAA(next, waa);
						release.add(newSt);
						doNextUCW2WAA(waa, ucw, next, marked);
					}
				}
				// One CNF transition per UCW transition, holding all those target pairs.
				waa.createTransition(from, new HashSet(release), trans[i].getLabel());
			}
		}

		/**
		 * Converts UCW to WAA.
		 * 
		 * @param ucw
		 *            (S,q<sub>0</sub>,&Sigma;,&Delta;,F)
		 * 
		 * @return a weak alternating automaton equivalent to
		 *         <code>ucw</code>.
		 * @exception IllegalArgumentException
		 *                if the given automaton <code>ucw</code> is not a UCW.
		 */
		public AltAutomaton UCW2WAA(AltAutomaton ucw) throws IllegalArgumentException {
			if (!OmegaUtil.isUCW(ucw)) {
				throw new IllegalArgumentException(
						"The automaton is not a valid universal co-B\u00fcchi word automaton (UCW).");
			}
			AltAutomaton waa = new AltAutomaton(ucw.getAlphabetType(), ucw.getLabelPosition(), AltStyle.CNF);
			waa.expandAlphabet(ucw.getAtomicPropositions());
			BuchiAcc bacc = new BuchiAcc();
			waa.setAcc(bacc);

			// Starting rank is twice the number of non-accepting states, e.g. 5 states with 2
			// accepting give rank 6.
			int rank = 2 * (ucw.getStateSize() - ucw.getAcc().size());
			Pair<State, Integer> init = new Pair<State, Integer>(ucw.getInitialState(),	new Integer(rank));

			AltState st = addStateToWAA(init, waa);
			waa.addInitialState(st);

			// Completed before traversal, as doNextUCW2WAA expects.
			ucw.completeTransitions();

			doNextUCW2WAA(waa, ucw, init, new HashSet<String>());

			// Pairs created but never reached from the initial pair are dropped.
			StateReducer.removeUnreachable(waa);

			return waa;
		}
	}
	
	/**
	 * Converts NBW to Dual UCW as the first step for complementing NBW.
	 * 
	 * @param ba
	 *            (S,q<sub>0</sub>,&Sigma;,&Delta;,F)
	 * 
	 * @return an alternating automaton that accepts the complement of
	 *         <code>ba</code>.
	 * @exception IllegalArgumentException
	 *                if the given automaton <code>ba</code> is not an NBW.
	 */
	public static AltAutomaton NBW2DualUCW(FSA ba) throws IllegalArgumentException {
		if(!OmegaUtil.isNBW(ba)){
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		// the dual starts from one initial state
		OmegaUtil.mergeInitialStates(ba);

		AltAutomaton ucw = new AltAutomaton(ba.getAlphabetType(), ba.getLabelPosition(), AltStyle.CNF);
		ucw.expandAlphabet(ba.getAtomicPropositions());
		// UCW states copy the position and label of the NBW states one for one.
		State stSet[] = ba.getStates();
		Map<State, AltState> stateMap = new HashMap<State, AltState>();
		for(State st : stSet) {
			AltState new_s = ucw.createState(st.getPosition());
			new_s.setLabel(st.getLabel());
			stateMap.put(st, new_s);
		}
		// An NBW without an initial state yields a UCW without one.
		if(ba.getInitialState() != null) {
			ucw.addInitialState(stateMap.get(ba.getInitialState()));
		}
		CoBuchiAcc acc = new CoBuchiAcc();
		// The Büchi set becomes the co-Büchi set unchanged.
		if (ba.getAcc() != null) {
			StateSet F = ((BuchiAcc)ba.getAcc()).get();
			Iterator<State> itr = F.iterator();
			while (itr.hasNext()) {
				acc.add(stateMap.get(itr.next()));
			}
		}
		ucw.setAcc(acc);

		// This completes ba itself, not a copy.
		ba.completeTransitions();

		// Letters with no transition from a state lead here.
		State trueState = ucw.createState();
		
		String[] alphabet = ba.getAlphabet();
		for(State st : stSet){
			List<String> labels = new ArrayList<String>(Arrays.asList(alphabet));
			for (Transition tran : ba.getTransitionsFromState(st)) {
				ucw.createTransition(stateMap.get(st), stateMap.get(tran.getToState()), tran.getLabel());
				
				// Removes one occurrence of the label, so only letters never used from st go to
				// trueState.
				labels.remove(tran.getLabel());
			}
			Iterator<String> itr = labels.iterator();
			while(itr.hasNext()){
				ucw.createTransition(stateMap.get(st), trueState, itr.next());
			}
		}
		// trueState only loops on itself and is not in the co-Büchi set.
		ucw.createTransition(trueState, trueState, "");
		
		// trueState is dropped if no letter reaches it.
		StateReducer.removeUnreachable(ucw);

		return ucw;
	}
	
	/**
	 * Converts UCW to WAA.
	 * 
	 * @param ucw
	 *            (S,q<sub>0</sub>,&Sigma;,&Delta;,F)
	 * 
	 * @return a weak alternating automaton equivalent to
	 *         <code>ucw</code>.
	 * @exception IllegalArgumentException
	 *                if the given automaton <code>ucw</code> is not an UCW.
	 */
	public static AltAutomaton UCW2WAA(AltAutomaton ucw) throws IllegalArgumentException {
		UCW2WAAConverter conv = new UCW2WAAConverter();
		return conv.UCW2WAA(ucw);
	}

	/**
	 * Converts UCW to WAA with an auxillary history.
	 * 
	 * @param ucw
	 *            (S,q<sub>0</sub>,&Sigma;,&Delta;,F)
	 * @param table
	 *            a table that will store the correspondence between the state 
	 *            in the result WAltAutomaton and the original CBA of ucw. This table
	 *            is used later in CNFABW2NBW.
	 * 
	 * @return a weak alternating automaton equivalent to
	 *         <code>ucw</code>.
	 * @exception IllegalArgumentException
	 *                if the given automaton <code>ucw</code> is not an UCW.
	 */
	protected static AltAutomaton UCW2WAA(AltAutomaton ucw, Hashtable<State, Pair<State, Integer>> table) 
		throws IllegalArgumentException {
		UCW2WAAConverter conv = new UCW2WAAConverter();
		AltAutomaton waa = conv.UCW2WAA(ucw);
		// Copied out so CNFABW2NBW can map WAA states back to (UCW state, rank).
		table.putAll(conv.WAltState2pair);
		return waa;
	}
}
