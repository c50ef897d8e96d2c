/*
 * Converts nondeterministic Büchi automata into weak alternating parity automata, takes the dual
 * of such an automaton, and converts one in CNF back into a Büchi automaton. Each step is a nested
 * converter that clones its input and caches its output after the first call. NBW2WAPAConverter
 * pairs reachable NBW states with ranks and records each created state's parity and source state,
 * which fromNBW copies out. WAPA2NBWConverter builds states from pairs of state sets (S, O),
 * accepting when O is empty; given the recorded map, it labels states by NBW states and drops
 * successor sets giving one NBW state two parities.
 */
package org.pelrenex.goal.core.comp.wapa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.Pair;

/**
 * The Class WAPAConverter implements functions to 
 * convert Büchi automaton to weak alternating
 * automaton and the other way around.
 */
public class WAPAConverter {

	static class NBW2WAPAConverter {
		private Map<String, AltState> wapaStateMap = new HashMap<String, AltState>();
		private Map<AltState, Integer> StateParityMap = new HashMap<AltState, Integer>();
		/**
		 * Source NBW state of each created WAPA state, exposed through getStateMap; its partner
		 * map holds the creation rank as parity.
		 */
		private Map<AltState, State> StateBAStateMap = new HashMap<AltState, State>();

		private FSA buchi = null;
		private AltAutomaton wapa = null;

		public NBW2WAPAConverter(FSA aut) {
			if( !OmegaUtil.isNBW(aut) ){
				throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
			}

			this.buchi = aut.clone();
			
			//complete Buchi automaton by default
			this.buchi.completeTransitions();
			// the construction starts from one initial state
			OmegaUtil.mergeInitialStates(this.buchi);
		}

		public Map<AltState, State> getStateMap() {
			return StateBAStateMap;
		}

		/**
		 * Returns the one state for (st, r), creating it on first request; a new state also enters
		 * parity set r, with empty sets appended until index r exists, e.g. r = 4 on a fresh
		 * condition appends five sets.
		 */
		private AltState getWapaState(AltAutomaton wapa, State st, int r) {
			String key = st.getDisplayName() + ":" + r;
			AltState state = wapaStateMap.get(key);
			if( state == null ){
				state = wapa.createState();
				state.setLabel(st.getDisplayName() + ":" + r);
				wapaStateMap.put(key, state);

				StateParityMap.put(state, r);
				StateBAStateMap.put(state, st);

				ParityAcc acc = (ParityAcc)wapa.getAcc();
				while( wapa.getAcc().size() <= r ){
					acc.add(new StateSet());
				}
				acc.getAt(r).add(state);
				return state;
			}
			else {
				return state;
			}
		}

		public AltAutomaton getWAPA(){
			if( wapa != null ) {
				return wapa;
			}

			String[] alphabet = buchi.getAlphabet();
			wapa = new AltAutomaton(buchi.getAlphabetType(), buchi.getLabelPosition(), AltStyle.DNF);
			wapa.expandAlphabet(buchi.getAtomicPropositions());
			ParityAcc parityACC = new ParityAcc();
			wapa.setAcc(parityACC);

			// Starting rank is twice the state count minus the Büchi set's size; e.g. 3 states
			// with 1 accepting give 4.
			int rank = (buchi.getStateSize() - buchi.getAcc().size())*2;

			AltState initState = getWapaState(wapa, buchi.getInitialState(), rank);
			wapa.addInitialState(initState);

			LinkedList<Pair<State, Integer>> queue = new LinkedList<Pair<State, Integer>>();
			queue.add(new Pair<State, Integer>(buchi.getInitialState(), rank));

			// Breadth-first over (NBW state, rank) pairs; a pair is queued only when its key is
			// absent, and getWapaState registers it right after, so each pair is expanded once.
			while(!queue.isEmpty()) {
				Pair<State, Integer> pair = queue.removeFirst();
				//for every unique qi:rank create ONE and only ONE state
				State st = pair.getLeft();
				int currentRank = pair.getRight();
				AltState from = getWapaState(wapa, st, currentRank);

				for(String symbol : alphabet) {
					AltState to;

					Transition[] transitionsFromState;
					for(Transition tran : transitionsFromState = buchi.getTransitionsFromState(st)) {

						if(tran.getLabel().equals(symbol)) {
							Set<AltState> tempSet = new HashSet<AltState>();
							int r = currentRank;
							// Targets get ranks 0 to r - 1, so only an accepting state at odd rank
							// cannot keep its rank: accepting at rank 3 gives ranks 0..2, any
							// state at rank 4 gives 0..4. Both branches make r at least 1, so the
							// target set is never empty.
							if((currentRank % 2 != 0) && (buchi.getAcc().contains(st))) {
								r = currentRank;
							} else {
								r = currentRank + 1;
							}

							for(int j = 0; j < r; j++) {
								if(!wapaStateMap.containsKey(tran.getToState().getDisplayName() + ":" + j)) {
									Pair<State, Integer> next = new Pair<State, Integer>(tran.getToState(), j);
									queue.add(next);
								}
								to = getWapaState(wapa, tran.getToState(), j);
								tempSet.add(to);
							}

							wapa.createTransition(from,  tempSet, symbol);
						}
					}
				}
			}
			return wapa;
		}
	}

	static class DualWAPAConverter {
		private AltAutomaton wapa = null;
		private AltAutomaton dual_wapa = null;

		public DualWAPAConverter(AltAutomaton aa) throws IllegalArgumentException {
			if( !OmegaUtil.isNAPW(aa) ){
				throw new IllegalArgumentException(Message.onlyForAutomata(ParityAcc.class));
			}

			this.wapa = aa;
		}

		public AltAutomaton getDualWAPA(){
			if( dual_wapa != null ){
				return dual_wapa;
			}

			/*
			 * To take the dual of the WAPA simply take the complement of it.
			 * To take complement, complete the transitions first by adding 
			 * the sink #, direct all unspecified transitions to the sink.
			 */
			dual_wapa = wapa.clone();
			dual_wapa.completeTransitions();

			String[] alphabet = dual_wapa.getAlphabet();

			/*
			 * 1 change type to the dual.
			 */
			dual_wapa.setAltStyle(dual_wapa.getAltStyle().getDual());

			/*
			 * 2 change acceptance condition by shifting every parity up by one.
			 */
			ParityAcc acc = (ParityAcc) dual_wapa.getAcc();
			// Inserting an empty set at index 0 shifts every set up one index, so parity 2 becomes
			// 3 and even and odd swap.
			acc.addAt(new StateSet(), 0);

			/*
			 * 3 direct those unspecified transitions to the true state.
			 */
			AltState trueState = dual_wapa.createState();
			// The true state loops on the TRUE label and takes parity 0, the set the shift just
			// emptied.
			trueState.setLabel(Proposition.TRUE.toString());
			dual_wapa.createTransition(trueState, trueState, Proposition.TRUE.toString());
			acc.getAt(0).add(trueState);
			
			boolean useTrueState = false;
			for( AltState st : dual_wapa.getAltStates() ){
				if (st == trueState){
					continue;
				}
				// Alphabet symbols with no transition from st remain here, and each is sent to the
				// true state.
				Set<String> left = new HashSet<String>(Arrays.asList(alphabet)); 
				AltTransition[] transitionsFromState;
				for(Transition tran : transitionsFromState = dual_wapa.getTransitionsFromState(st)) {
					left.remove( tran.getLabel() );
				}
				
				for( String proposition : left ){
					dual_wapa.createTransition(st, trueState, proposition);
					useTrueState = true;
				}
			}
			
			// With no such symbol anywhere, the true state is removed and the automaton gains no
			// state.
			if( !useTrueState ){
				dual_wapa.removeState(trueState);
			}

			return dual_wapa;
		}
	}

	static class WAPA2NBWConverter {
		private Map<AltState, Integer> StateParityMap = new HashMap<AltState, Integer>();
		/**
		 * Null when built without a map; then labels use display name and parity, and getMod skips
		 * consistency pruning.
		 */
		private Map<AltState, State> StateBAStateMap = new HashMap<AltState, State>();
		private Map<String, State> baStateMap = new HashMap<String, State>();

		private AltAutomaton wapa = null;
		private FSA ba = null;

		public WAPA2NBWConverter(AltAutomaton aa) {
			this(aa, null);
		}

		public WAPA2NBWConverter(AltAutomaton aa, Map<AltState, State> map) {
			if( !OmegaUtil.isNAPW(aa) ){
				throw new IllegalArgumentException(Message.onlyForAutomata(ParityAcc.class));
			}
			// The connectors of the alternating transitions are not states of the WAPA and have no
			// parity.
			boolean valid = true;
			// Every state must report a non-negative parity, or the constructor throws.
			for( AltState s : aa.getAltStates() ){
				valid = valid && ((ParityAcc)aa.getAcc()).getParity(s) >= 0;
			}
			if( !valid ){
				throw new IllegalArgumentException(
					"The parity acceptance condition is not valid. "+
					"A valid parity acceptance condition should contain all states."
					);
			}
			if( aa.getAltStyle() != AltStyle.CNF ){
				throw new IllegalArgumentException("The alternating automaton is required to be in CNF.");
			}

			this.StateBAStateMap = map;
			this.wapa = aa.clone();

			this.wapa.completeTransitions();
		}

		public FSA getNBW(){
			if( ba != null ){
				return ba;
			}

			ba = new FSA(wapa.getAlphabetType(), wapa.getLabelPosition());
			ba.expandAlphabet(wapa.getAtomicPropositions());

			BuchiAcc bacc = new BuchiAcc();
			ba.setAcc(bacc);

			ParityAcc parity_acc = (ParityAcc) wapa.getAcc();
			for( int i = 0; i < parity_acc.size(); i++ ){
				for( State s : parity_acc.getAt(i) ){
					StateParityMap.put((AltState)s, i);
				}
			}

			Pair<StateSet, StateSet> initPair = new Pair<StateSet, StateSet>(StateSet.create(wapa.getInitialState()),new StateSet());
			State init = getBuchiState(ba, initPair);
			ba.addInitialState(init);

			LinkedList<Pair<StateSet, StateSet>> queue = new LinkedList<Pair<StateSet, StateSet>>();
			queue.add(initPair);

			expendBuchi(queue);

			return ba;
		}

		/**
		 * Each dequeued pair (S, O) yields, per symbol, successor pairs from the minimal models of
		 * the successors of S and of O; a pair is queued only before getBuchiState first registers
		 * it, so each is expanded once.
		 */
		private void expendBuchi(LinkedList<Pair<StateSet, StateSet>> queue) {
			String[] alphabet = wapa.getAlphabet();
			while(!queue.isEmpty()) {
				Pair<StateSet, StateSet> pair = queue.remove();
				StateSet setS = pair.getLeft();
				StateSet setO = pair.getRight();

				State from = baStateMap.get(pair.toString());

				for(String symbol : alphabet) {
					//Transform transition to DNF
					Set<StateSet> CNF = new HashSet<StateSet>();
					for(State s : setS) {
						CNF.addAll(wapa.getAltSuccessors(s, symbol));
					}

					Set<StateSet> modS = getMod(CNF);

					//Use S to filter O. 
					if( modS.size() == 0 ){
						Pair<StateSet, StateSet> empty = new Pair<StateSet, StateSet>(new StateSet(), new StateSet());
						if( !baStateMap.containsKey(empty.toString()) ){
							queue.push(empty);
						}
						State st = getBuchiState(ba, empty);
						ba.createTransition(from, st, symbol);
					}
					else {
						Set<StateSet> modO = null;
						if( !setO.isEmpty() ) {
							//Transform transition to DNF
							Set<StateSet> CNF2 = new HashSet<StateSet>();
							for(State s : setO) {
								CNF2.addAll(wapa.getAltSuccessors(s, symbol));
							}

							modO = getMod(CNF2);
							//Condition when only a final state has a fixed transition
							//(should always be turned to an empty set)
							if(modO.size() == 0){
								modO.add(new StateSet());
							}
						}
						else {
							// With O empty, O' candidates are the models of S itself.
							modO = modS;
						}
						for(StateSet SPrime : modS) {
							for(StateSet OPrime : modO) {
								// O' must lie inside S', and then loses its even-parity states;
								// e.g. states of parity 3 and 2 leave only the parity-3 state.
								if(SPrime.containsAll(OPrime)) {
									// Keep only the states with odd parities
									StateSet OPrime2 = new StateSet();
									for(State s : OPrime) {
										if( StateParityMap.get(s) % 2 != 0 ){
											OPrime2.add(s);
										}
									}

									Pair<StateSet, StateSet> toPair = new Pair<StateSet, StateSet>(SPrime, OPrime2);
									if( !baStateMap.containsKey(toPair.toString()) ){
										queue.add(toPair);
									}
									State toState = getBuchiState(ba, toPair);
									ba.createTransition(from, toState, symbol);
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Returns the NBW state for pair, creating it on first use, keyed by the pair's toString.
		 * The label lists S then O: with a map, S shows WAPA labels and O source NBW names;
		 * without one, S shows display name and parity. A new state is accepting exactly when O is
		 * empty.
		 */
		private State getBuchiState(FSA ba, Pair<StateSet, StateSet> pair) {
			State bast = baStateMap.get(pair.toString());
			if( bast == null ) {
				bast = ba.createState();
				baStateMap.put(pair.toString(), bast);

				boolean first;

				StringBuffer sb = new StringBuffer();
				sb.append("<{");
				first = true;
				for( State s : pair.getLeft() ){
					if( first ){
						first = false;
					}
					else {
						sb.append(", ");
					}
					if( StateBAStateMap != null ){
						sb.append(s.getLabel());
					}
					else {
						sb.append(s.getDisplayName() + ":" + StateParityMap.get(s));
					}
				}
				sb.append("},{");
				first = true;
				for( State s : pair.getRight() ){
					if( first ){
						first = false;
					}
					else {
						sb.append(", ");
					}
					if( StateBAStateMap != null ){
						sb.append(StateBAStateMap.get(s).getDisplayName());
					}
					else {
						sb.append(s.getDisplayName());
					}
				}
				sb.append("}>");

				bast.setLabel(sb.toString());

				if(pair.getRight().isEmpty()){
					BuchiAcc acc = (BuchiAcc)ba.getAcc();
					acc.add(bast);
				}
				return bast;
			} else {
				return bast;
			}
		}

		/**
		 * Multiplies a conjunction of clauses out into a disjunction; each result set picks one
		 * state per clause, e.g. {a,b} and {c} give {a,c} and {b,c}. An empty clause yields no
		 * set, and an empty input is returned as is.
		 */
		private Set<StateSet> CNF2DNF(Set<StateSet> trans) {
			Set<StateSet> CNF = trans;
			Set<StateSet> DNF = new HashSet<StateSet>();
			if(CNF.isEmpty() == false) {
				StateSet[] teCNF = CNF.toArray(new StateSet[0]);
				AltState[][] clauses = new AltState[teCNF.length][];
				for(int i=0; i < teCNF.length; i++){
					clauses[i] = teCNF[i].toArray(new AltState[0]);
				}
				StateSet res = new StateSet();

				recC2D(clauses, res, DNF, teCNF.length);
			}else {
				DNF = CNF;
			}

			return DNF;
		}

		/**
		 * Recurses from the last clause down to index 0, copying the partial choice at each step
		 * and storing it at 0. Choosing one state from two clauses shrinks the set: {a,b} and {a}
		 * give {a} and {a,b}.
		 */
		private void recC2D(AltState[][] clauses, StateSet result, Set<StateSet> DNF, int index) {
			if(index != 0) {
				for(int i = 0; i < clauses[index - 1].length; i++) {

					StateSet temp = new StateSet();
					temp.addAll(result);
					temp.add(clauses[index - 1][i]);
					recC2D(clauses, temp, DNF, index - 1);
				}
			} else {
				DNF.add(result);
			}
		}

		/**
		 * Keeps only minimal sets: of two comparable sets the larger is dropped, so {a} and {a,b}
		 * leave {a}; null in temp marks a dropped entry. With a state map, incomparable pairs also
		 * go through isConsistent and an inconsistent member is dropped; a set never paired with
		 * another is not tested.
		 */
		private Set<StateSet> getMod(Set<StateSet> trans) {
			Set<StateSet> result = new HashSet<StateSet>();
			result.addAll(CNF2DNF(trans));

			StateSet[] temp = result.toArray(new StateSet[0]);

			for(int i = 0; i < temp.length; i++) {
				if(temp[i] == null) {
					continue;
				}
				for(int j = 0; j < temp.length; j++) {
					if ((temp[j] == null) || (i == j)) {
						continue;
					}
					if(temp[i].containsAll(temp[j])) {
						result.remove(temp[i]);
						temp[i] = null;
						break;
					} else {
						if( temp[j].containsAll(temp[i]) ){
							result.remove(temp[j]);
							temp[j] = null;
						}
						else {
							if( StateBAStateMap == null ){
								continue;
							}
							else {
								if( !isConsistent(temp[i]) ){
									result.remove(temp[i]);
									temp[i] = null;
									break;
								}
								if( !isConsistent(temp[j]) ){
									result.remove(temp[j]);
									temp[j] = null;
								}
							}
						}
					}
				}
			} 
			return result;
		}

		/**
		 * Inconsistent means two WAPA states share a source NBW state but differ in parity; states
		 * missing from the map are skipped. Objects.equals compares the boxed parities by value,
		 * not identity.
		 */
		private boolean isConsistent(StateSet wapaS) {
			boolean result = true;
			AltState[] tempS = wapaS.toArray(new AltState[0]);
			for(int i = 0; i < tempS.length; i++) {
				State si = StateBAStateMap.get(tempS[i]);

				if( si == null ){
					continue;
				}

				for(int j = i + 1; j < tempS.length; j++) {
					State sj = StateBAStateMap.get(tempS[j]);
					if(sj == null) {
						continue;
					} else {
						if(si.equals(sj)) {
							if(!Objects.equals(StateParityMap.get(tempS[i]), StateParityMap.get(tempS[j]))) {
								return false;
							}
						}
					}
				}
			}
			return result;
		}
	}

	public static AltAutomaton fromNBW(FSA aut) {
		NBW2WAPAConverter conv = new NBW2WAPAConverter(aut);
		return conv.getWAPA();
	}

	/**
	 * Clears the caller's map and copies in each created WAPA state's source NBW state.
	 */
	protected static AltAutomaton fromNBW(FSA aut, Map<AltState, State> map) throws IllegalArgumentException {
		NBW2WAPAConverter conv = new NBW2WAPAConverter(aut);
		AltAutomaton wapa = conv.getWAPA();
		map.clear();
		for( AltState key : conv.getStateMap().keySet() ){
			State value = conv.getStateMap().get(key);
			map.put(key, value);
		}
		return wapa;
	}

	public static AltAutomaton toDualWAPA(AltAutomaton wapa) {
		DualWAPAConverter conv = new DualWAPAConverter(wapa);
		return conv.getDualWAPA();
	}

	public static FSA toNBW(AltAutomaton aut) throws IllegalArgumentException {
		WAPA2NBWConverter conv = new WAPA2NBWConverter(aut);
		return conv.getNBW();
	}

	protected static FSA toNBW(AltAutomaton aut, Map<AltState, State> map) throws IllegalArgumentException {
		WAPA2NBWConverter conv = new WAPA2NBWConverter(aut, map);
		return conv.getNBW();
	}
}
