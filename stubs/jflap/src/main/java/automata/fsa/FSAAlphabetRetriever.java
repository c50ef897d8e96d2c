/*
 * Stand-in for the JFLAP host (automata.fsa.FSAAlphabetRetriever): JFLAP is served by
 * no reachable registry, so this file gives only the members the games call.
 */
package automata.fsa;

import automata.Transition;

import java.util.TreeSet;

/**
 * Retrieves the alphabet of a finite state automaton from its transition labels.
 */
public class FSAAlphabetRetriever {

	/**
	 * Returns the distinct non-empty labels, sorted.
	 */
	public String[] getAlphabet(FiniteStateAutomaton automaton) {
		TreeSet<String> alphabet = new TreeSet<String>();
		for (Transition t : automaton.getTransitions()) {
			String label = ((FSATransition) t).getLabel();
			if (!label.isEmpty()) {
				alphabet.add(label);
			}
		}
		return alphabet.toArray(new String[alphabet.size()]);
	}
}
