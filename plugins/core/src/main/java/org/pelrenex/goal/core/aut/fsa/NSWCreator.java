/*
 * Gives AbstractFSACreator the display name and Streett acceptance for NSW automata.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NSWCreator extends AbstractFSACreator {

	public NSWCreator() {
		super("Streett Word Automaton (NSW)", AcceptanceCondition.Streett);
	}

}
