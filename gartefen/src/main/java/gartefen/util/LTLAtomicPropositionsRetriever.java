/*
 * Collects the distinct lowercase characters of an LTL formula's text as single-character
 * proposition names, in no set order because they pass through a HashSet.
 */
package gartefen.util;

import java.util.HashSet;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * @see RegexAlphabetRetriever except for ltl
 * 
 *
 */
public class LTLAtomicPropositionsRetriever {

	public static String[] getAtomicPropositions(String ltl) {
		HashSet<String> propositions = new HashSet<>();

		for(int i = 0; i < ltl.length(); i++) {
			// A name such as pq yields p and q separately.
			if(Character.isLowerCase(ltl.charAt(i))) {
				propositions.add(String.valueOf(ltl.charAt(i)));
			}
		}
		return propositions.toArray(new String[propositions.size()]);
	}

	public static String[] getAtomicPropositions(LTL ltl) {
		return getAtomicPropositions(ltl.toString());
	}

}
