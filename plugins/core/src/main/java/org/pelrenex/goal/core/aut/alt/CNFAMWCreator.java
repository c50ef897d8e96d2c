package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator for CNF-style alternating automata with muller acceptance.
 */
public class CNFAMWCreator extends AbstractAltAutomatonCreator {

	public CNFAMWCreator() {
		super("Alternating Muller Word Automaton (AMW)", AltStyle.CNF, AcceptanceCondition.Muller);
	}

}
