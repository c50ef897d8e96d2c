package org.pelrenex.goal.core.aut.alt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

/**
 * Conversions from alternating automata to nondeterministic ones.
 */
public class AAConverter {

	/**
	 * Converts a CNF alternating Büchi automaton into an equivalent NBW: the automaton is first
	 * rewritten in DNF (if it is not already), then the subset construction with obligation sets
	 * (Miyano and Hayashi) gives the NBW. table gives the state and rank each state of aut stands
	 * for (as a weak automaton built from a co-Büchi one by ranks has it): since (q,i) accepts
	 * less than (q,j) for i &lt;= j, a set of states keeps of each q only its pair of the least
	 * rank. States the table does not name are all kept.
	 */
	public static FSA CNFABW2NBW(AltAutomaton aut, Hashtable<State, Pair<State, Integer>> table) {
		Map<State, State> map = new HashMap<State, State>();
		AltAutomaton dnf;
		if (aut.getAltStyle() == AltStyle.DNF) {
			dnf = aut;
			for (State s : aut.getStates()) {
				map.put(s, s);
			}
		} else {
			dnf = new AltStyleConversion().convert(aut, map);
		}
		final Map<State, Pair<State, Integer>> ranks = new HashMap<State, Pair<State, Integer>>();
		for (Map.Entry<State, State> e : map.entrySet()) {
			if (table.containsKey(e.getKey())) {
				ranks.put(e.getValue(), table.get(e.getKey()));
			}
		}
		if (dnf != aut && !ranks.isEmpty()) {
			weaken(dnf, ranks);
		}
		FSA nbw = new DNFNABW2NBW() {
			@Override
			protected StateSet reduce(StateSet set) {
				// the state of the least rank for each state of the ranked automaton
				StateSet res = new StateSet();
				Map<State, State> least = new HashMap<State, State>();
				for (State s : set) {
					Pair<State, Integer> p = ranks.get(s);
					if (p == null) {
						res.add(s);
					} else if (!least.containsKey(p.getLeft()) || p.getRight() < ranks.get(least.get(p.getLeft())).getRight()) {
						least.put(p.getLeft(), s);
					}
				}
				res.addAll(least.values());
				return res;
			}
		}.convert(dnf);
		return nbw;
	}

	/**
	 * Whether the conjunction d1 implies d2: each (q,j) of d2 has a (q,i) in d1 with i &lt;= j.
	 */
	private static boolean implies(StateSet d1, StateSet d2, Map<State, Pair<State, Integer>> ranks) {
		for (State s2 : d2) {
			boolean found = false;
			for (State s1 : d1) {
				Pair<State, Integer> p1 = ranks.get(s1), p2 = ranks.get(s2);
				if (s1.equals(s2) || p1 != null && p2 != null && p1.getLeft().equals(p2.getLeft())
						&& p1.getRight() <= p2.getRight()) {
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

	/**
	 * Rewrites the transitions of each state of the DNF automaton: a disjunct implying another
	 * one is dropped, as the disjunction stays the same.
	 */
	private static void weaken(AltAutomaton dnf, Map<State, Pair<State, Integer>> ranks) {
		for (AltState s : dnf.getAltStates()) {
			for (String symbol : dnf.getAlphabet()) {
				List<StateSet> ds = new ArrayList<StateSet>(dnf.getAltSuccessors(s, symbol));
				List<StateSet> kept = new ArrayList<StateSet>();
				for (int i = 0; i < ds.size(); i++) {
					boolean weakest = true;
					for (int j = 0; j < ds.size() && weakest; j++) {
						// of two disjuncts implying each other, the one of the lower index stays
						weakest = i == j || !implies(ds.get(i), ds.get(j), ranks)
								|| implies(ds.get(j), ds.get(i), ranks) && i < j;
					}
					if (weakest) {
						kept.add(ds.get(i));
					}
				}
				if (kept.size() == ds.size()) {
					continue;
				}
				dnf.removeTransitions(dnf.getTransitionsFromState(s, symbol));
				for (StateSet d : kept) {
					Set<AltState> tos = new HashSet<AltState>();
					for (State q : d) {
						tos.add((AltState) q);
					}
					if (tos.isEmpty()) {
						dnf.createTransition(s, dnf.createConnector(), symbol);
					} else {
						dnf.createTransition(s, tos, symbol);
					}
				}
			}
		}
	}
}
