package org.pelrenex.goal.core.aut.alt;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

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
		return new DNFNABW2NBW() {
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
	}
}
