package gartefen.util;

import automata.fsa.FiniteStateAutomaton;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;

/**
 * Operations on finite state automata over finite words, done by GOAL.
 * 
 *
 */
public class FSAOperator {

	/**
	 * Complements the automaton over the given alphabet: the result accepts exactly
	 * the words over the alphabet that the automaton rejects.
	 */
	public static FiniteStateAutomaton complementClassic(FiniteStateAutomaton automaton, String[] alphabet) {
		FSA fsa = ToGOALConverter.convertAutomaton(automaton, AlphabetType.CLASSICAL, false);
		// The determinization inside completes the automaton over all known symbols.
		fsa.expandAlphabet(alphabet);
		return FromGOALConverter.convertAutomaton(Complementation.complementNFW(fsa));
	}

	/**
	 * Returns an automaton accepting the words both automata accept.
	 */
	public static FiniteStateAutomaton intersect(FiniteStateAutomaton automaton1, FiniteStateAutomaton automaton2) {
		FSA fsa1 = ToGOALConverter.convertAutomaton(automaton1, AlphabetType.CLASSICAL, false);
		FSA fsa2 = ToGOALConverter.convertAutomaton(automaton2, AlphabetType.CLASSICAL, false);
		return FromGOALConverter.convertAutomaton(Intersection.intersect(fsa1, fsa2));
	}
}
