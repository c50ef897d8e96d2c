package org.pelrenex.goal.core.aut.alt;

import java.util.Hashtable;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

/**
 * Conversions from alternating automata to nondeterministic ones.
 */
public class AAConverter {

	/**
	 * Converts a CNF alternating Büchi automaton into an equivalent NBW: the automaton is first
	 * rewritten in DNF (if it is not already), then the subset construction with obligation sets (Miyano and Hayashi)
	 * gives the NBW. table (the state and rank each state of aut stands for) is not needed for
	 * this.
	 */
	public static FSA CNFABW2NBW(AltAutomaton aut, Hashtable<State, Pair<State, Integer>> table) {
		AltAutomaton dnf = aut.getAltStyle() == AltStyle.DNF ? aut : new AltStyleConversion().convert(aut);
		FSA nbw = new DNFNABW2NBW().convert(dnf);
		return nbw;
	}
}
