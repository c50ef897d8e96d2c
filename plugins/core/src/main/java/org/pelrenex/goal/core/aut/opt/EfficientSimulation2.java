/*
 * Refines two relations between the states of aut1 and aut2: dsr, which matches successors, and
 * rsr, which matches predecessors and initial states. Each of the four compute methods first seeds
 * its relation with the pairs allowed by a symbol check and, when fair is set, a fairness check.
 * It then prunes the relation with a worklist. count tracks how many related states each aut2
 * state can still reach, and when a count falls to zero that aut2 state is queued for removal
 * against the aut1 state. The two public methods choose the per-symbol variants when aut1 labels
 * transitions, and the symbol-free variants otherwise.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Sets;

public class EfficientSimulation2 extends AbstractSimulation2 {
	
	public EfficientSimulation2(FSA a1, FSA a2){
		this(a1, a2, true);
	}
	
	public EfficientSimulation2(FSA a1, FSA a2, boolean fair){
		super(a1, a2, fair);
	}
	
	/**
	 * Maps each symbol to the states of aut that have a transition on that symbol into ss; when ss
	 * holds every state, this is the set of states having any such transition. aut is compared to
	 * aut1 by reference, so any other automaton uses the aut2 lookups.
	 */
	private Map<String, StateSet> getPreMap(FSA aut, State[] ss, String[] sy) {
		Map<String, StateSet> map = new HashMap<String, StateSet>();
		
		StateSet set = new StateSet(ss);
		
		for (String symbol : sy) {
			if (aut == aut1) {
				map.put(symbol, getPredecessors1(set, symbol));
			} else {
				map.put(symbol, getPredecessors2(set, symbol));
			}
		}
		
		return map;
	}
	
	/**
	 * Mirror of getPreMap: maps each symbol to the states reached from ss on that symbol, with the
	 * same reference test on aut.
	 */
	private Map<String, StateSet> getPostMap(FSA aut, State[] ss, String[] sy) {
		Map<String, StateSet> map = new HashMap<String, StateSet>();
		
		StateSet set = new StateSet(ss);
		
		for (String symbol : sy) {
			if (aut == aut1) {
				map.put(symbol, getSuccessors1(set, symbol));
			} else {
				map.put(symbol, getSuccessors2(set, symbol));
			}
		}
		
		return map;
	}
	
	/**
	 * Symbol-free counterparts of the two maps above, each giving one set of predecessors or
	 * successors of ss.
	 */
	private StateSet getPreSet(FSA aut, State[] ss) {
		if (aut == aut1) {
			return getPredecessors1(new StateSet(ss));
		} else {
			return getPredecessors2(new StateSet(ss));
		}
	}

	private StateSet getPostSet(FSA aut, State[] ss) {
		if (aut == aut1) {
			return getSuccessors1(new StateSet(ss));
		} else {
			return getSuccessors2(new StateSet(ss));
		}
	}
	
	/**
	 * Maps each state ID to its position in ss, so the count arrays can be indexed by state; if
	 * two states shared an ID, the later position would win.
	 */
	private Map<Integer, Integer> getIndexMap(State[] ss) {
		Map<Integer, Integer> index_map = new HashMap<Integer, Integer>();
		for (int i = 0; i < ss.length; i++) {
			index_map.put(ss[i].getID(), i);
		}
		return index_map;
	}
	
	/**
	 * Counter-based pruning of dsr when aut1 labels transitions. A pair (u, w) is dropped when u
	 * reaches some v on a symbol and w has transitions on that symbol, but none of them lead to a
	 * state related to v.
	 */
	private void computeLOTDirectSimulationRelation() {
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		
		Map<Integer, Integer> index_map1 = getIndexMap(states1);
		Map<Integer, Integer> index_map2 = getIndexMap(states2);
		
		boolean[][] symsim = getDirectTransitionSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);
		
		Map<String, StateSet> pre_map = getPreMap(aut2, states2, alphabet);
		
		BinaryMap<State, String, StateSet> remove_map = new BinaryMap<State, String, StateSet>();
		// count[k][j][i] is how many alphabet[j]-successors of states2[k] are related to
		// states1[i]. Example: if states2[k] has two a-successors, both related to states1[i], the
		// entry starts at 2 and reaches 0 only after both pairs are removed.
		int[][][] count = new int[states2.length][alphabet.length][states1.length];
		
		for (int i = 0; i < states1.length; ++i) {
			for (int j = 0; j < states2.length; ++j) {
				// A pair starts in dsr only if the symbol check holds and, when fair is set, the
				// fairness check holds as well.
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					dsr.addRelation(states1[i], states2[j]);
				}
			}
			
			// The remove set is the aut2 states with a transition on symbol, minus those with such
			// a transition into simulate_i; states with no transition on symbol are never queued.
			StateSet simulate_i = new StateSet(dsr.getRelated(states1[i]));
			for (int j = 0; j < alphabet.length; ++j) {
				String symbol = alphabet[j];
				
				StateSet set1 = pre_map.get(symbol);
				StateSet set2 = getPredecessors2(simulate_i, symbol);
				StateSet set = Sets.subtract(set1, set2);
				if (!set.isEmpty()) {
					remove_map.put(states1[i], symbol, set);
				}
				
				for (int k = 0; k < states2.length; ++k) {
					set1 = simulate_i;
					set2 = getSuccessors2(states2[k], symbol);
					count[k][j][i] = Sets.intersect(set1, set2).size();
				}
			}
		}
		
		// Each pass takes an arbitrary aut1 state v together with all its pending (symbol, set)
		// entries. Entries added during processing, including new ones for v itself, are picked up
		// by later passes, and the loop ends once no count drops to zero again.
		while (!remove_map.isEmpty()) {
			State v = remove_map.keySet().iterator().next();
			Map<String, StateSet> map = remove_map.remove(v);
			
			for (String symbol : alphabet) {
				if (!map.containsKey(symbol)) {
					continue;
				}
				StateSet remove = map.remove(symbol);
				
				for (State u : getPredecessors1(v, symbol)) {
					int u_id = index_map1.get(u.getID());
					for (State w : remove) {
						// Skipping pairs that are already removed keeps a pair's decrements from
						// being applied twice, which would push counts below the true number.
						if (!dsr.getRelated(u).contains(w)) {
							continue;
						}
						dsr.removeRelation(u, w);
						
						for (int sym = 0; sym < alphabet.length; ++sym) {
							String w_symbol = alphabet[sym];
							for (State wp : getPredecessors2(w, w_symbol)) {
								int wp_id = index_map2.get(wp.getID());
								// w was related to u and is a w_symbol-successor of wp, so wp now
								// has one fewer such successor related to u; at zero, wp is queued
								// against u for w_symbol.
								count[wp_id][sym][u_id]--;
								if (count[wp_id][sym][u_id] == 0) {
									StateSet set = remove_map.get(u, w_symbol);
									if (set == null) {
										set = new StateSet();
										remove_map.put(u, w_symbol, set);
									}
									set.add(wp);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same pruning as the per-symbol direct version but with symbols ignored: count[j][i] is the
	 * number of successors of states2[j] related to states1[i], and state labels enter only
	 * through the initial symbol check.
	 */
	private void computeLOSDirectSimulationRelation() {
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		
		Map<Integer, Integer> index_map1 = getIndexMap(states1);
		Map<Integer, Integer> index_map2 = getIndexMap(states2);
		
		boolean[][] symsim = getStateSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);
		
		Map<State, StateSet> remove_map = new HashMap<State, StateSet>();

		StateSet pre_set = getPreSet(aut2, states2);
		
		int[][] count = new int[states2.length][states1.length];
		
		for (int i = 0; i < states1.length; ++i) {
			boolean post_empty = getSuccessors1(states1[i]).isEmpty();
			for (int j = 0; j < states2.length; ++j) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					// An aut1 state with successors may only be related to an aut2 state that also
					// has successors; an aut1 state with none places no such demand.
					if (post_empty || !getSuccessors2(states2[j]).isEmpty()) {
						dsr.addRelation(states1[i], states2[j]);
					}
				}
			}
			
			StateSet simulate_i = new StateSet(dsr.getRelated(states1[i]));
			
			// The remove set is every aut2 state with a successor, minus those with a successor in
			// simulate_i.
			StateSet set1 = pre_set;
			StateSet set2 = getPredecessors2(simulate_i);
			StateSet set = Sets.subtract(set1, set2);
			if (!set.isEmpty()) {
				remove_map.put(states1[i], set);
			}
			
			for (int j = 0; j < states2.length; ++j) {
				set1 = simulate_i;
				set2 = getSuccessors2(states2[j]);
				count[j][i] = Sets.intersect(set1, set2).size();
			}
		}
		
		while (!remove_map.isEmpty()) {
			State v = remove_map.keySet().iterator().next();
			StateSet remove = remove_map.remove(v);
			
			for (State u : getPredecessors1(v)) {
				int u_id = index_map1.get(u.getID());
				for (State w : remove) {
					if (!dsr.getRelated(u).contains(w)) {
						continue;
					}
					dsr.removeRelation(u, w);
					
					for (State wp : getPredecessors2(w)) {
						int wp_id = index_map2.get(wp.getID());
						count[wp_id][u_id]--;
						if (count[wp_id][u_id] == 0) {
							StateSet set = remove_map.get(u);
							if (set == null) {
								set = new StateSet();
								remove_map.put(u, set);
							}
							set.add(wp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reverse counterpart of the per-symbol direct pruning, applied to rsr. Predecessors and
	 * successors swap roles, so counts track the predecessors of states2[k] related to states1[i],
	 * and removals spread forward along aut1 transitions.
	 */
	private void computeLOTReverseSimulationRelation() {
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		
		Map<Integer, Integer> index_map1 = getIndexMap(states1);
		Map<Integer, Integer> index_map2 = getIndexMap(states2);
		
		boolean[][] symsim = getReverseTransitionSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);
		
		Map<String, StateSet> post_map = getPostMap(aut2, states2, alphabet);
		
		BinaryMap<State, String, StateSet> remove_map = new BinaryMap<State, String, StateSet>();
		int[][][] count = new int[states2.length][alphabet.length][states1.length];
		
		for (int i = 0; i < states1.length; ++i) {
			for (int j = 0; j < states2.length; ++j) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					// An initial aut1 state may only be related to an initial aut2 state;
					// non-initial aut1 states are unrestricted here.
					if (!aut1.containsInitialState(states1[i]) || aut2.containsInitialState(states2[j])) {
						rsr.addRelation(states1[i], states2[j]);
					}
				}
			}
			
			StateSet simulate_i = new StateSet(rsr.getRelated(states1[i]));
			for (int j = 0; j < alphabet.length; ++j) {
				String symbol = alphabet[j];
				
				StateSet set1 = post_map.get(symbol);
				StateSet set2 = getSuccessors2(simulate_i, symbol);
				StateSet set = Sets.subtract(set1, set2);
				if (!set.isEmpty()) {
					remove_map.put(states1[i], symbol, set);
				}
				
				for (int k = 0; k < states2.length; ++k) {
					set1 = simulate_i;
					set2 = getPredecessors2(states2[k], symbol);
					count[k][j][i] = Sets.intersect(set1, set2).size();
				}
			}
		}
		
		while (!remove_map.isEmpty()) {
			State v = remove_map.keySet().iterator().next();
			Map<String, StateSet> map = remove_map.remove(v);
			
			for (String symbol : alphabet) {
				if (!map.containsKey(symbol)) {
					continue;
				}
				StateSet remove = map.remove(symbol);
				
				for (State u : getSuccessors1(v, symbol)) {
					int u_id = index_map1.get(u.getID());
					for (State w : remove) {
						if (!rsr.getRelated(u).contains(w)) {
							continue;
						}
						rsr.removeRelation(u, w);
						
						for (int sym = 0; sym < alphabet.length; ++sym) {
							String w_symbol = alphabet[sym];
							for (State wp : getSuccessors2(w, w_symbol)) {
								int wp_id = index_map2.get(wp.getID());
								count[wp_id][sym][u_id]--;
								if (count[wp_id][sym][u_id] == 0) {
									StateSet set = remove_map.get(u, w_symbol);
									if (set == null) {
										set = new StateSet();
										remove_map.put(u, w_symbol, set);
									}
									set.add(wp);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Symbol-free reverse pruning: the symbol-free direct version mirrored onto predecessors, plus
	 * the initial-state rule.
	 */
	private void computeLOSReverseSimulationRelation() {
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		
		Map<Integer, Integer> index_map1 = getIndexMap(states1);
		Map<Integer, Integer> index_map2 = getIndexMap(states2);
		
		boolean[][] symsim = getStateSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);
		
		Map<State, StateSet> remove_map = new HashMap<State, StateSet>();
		
		StateSet post_set = getPostSet(aut2, states2);
		
		int[][] count = new int[states2.length][states1.length];
		
		for (int i = 0; i < states1.length; ++i) {
			boolean pre_empty = getPredecessors1(states1[i]).isEmpty();
			for (int j = 0; j < states2.length; ++j) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					// An aut1 state with predecessors needs an aut2 partner that has predecessors
					// too.
					if (pre_empty || !getPredecessors2(states2[j]).isEmpty()) {
						if (!aut1.containsInitialState(states1[i]) || aut2.containsInitialState(states2[j])) {
							rsr.addRelation(states1[i], states2[j]);
						}
					}
				}
			}
			
			StateSet simulate_i = new StateSet(rsr.getRelated(states1[i]));
			
			StateSet set1 = post_set;
			StateSet set2 = getSuccessors2(simulate_i);
			StateSet set = Sets.subtract(set1, set2);
			if (!set.isEmpty()) {
				remove_map.put(states1[i], set);
			}
			
			for (int j = 0; j < states2.length; ++j) {
				set1 = simulate_i;
				set2 = getPredecessors2(states2[j]);
				count[j][i] = Sets.intersect(set1, set2).size();
			}
		}
		
		while (!remove_map.isEmpty()) {
			State v = remove_map.keySet().iterator().next();
			StateSet remove = remove_map.remove(v);
			
			for (State u : getSuccessors1(v)) {
				int u_id = index_map1.get(u.getID());
				for (State w : remove) {
					if (!rsr.getRelated(u).contains(w)) {
						continue;
					}
					rsr.removeRelation(u, w);
					
					for (State wp : getSuccessors2(w)) {
						int wp_id = index_map2.get(wp.getID());
						count[wp_id][u_id]--;
						if (count[wp_id][u_id] == 0) {
							StateSet set = remove_map.get(u);
							if (set == null) {
								set = new StateSet();
								remove_map.put(u, set);
							}
							set.add(wp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only aut1's label position decides the variant; aut2's is not consulted.
	 */
	@Override
	public void computeDirectSimulationRelation() {
		if (aut1.getLabelPosition() == Position.OnTransition) {
			computeLOTDirectSimulationRelation();
		} else {
			computeLOSDirectSimulationRelation();
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		if (aut1.getLabelPosition() == Position.OnTransition) {
			computeLOTReverseSimulationRelation();
		} else {
			computeLOSReverseSimulationRelation();
		}
	}
}
