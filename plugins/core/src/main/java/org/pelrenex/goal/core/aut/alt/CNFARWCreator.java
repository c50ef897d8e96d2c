package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator for CNF-style alternating automata with rabin acceptance.
 */
public class CNFARWCreator extends AbstractAltAutomatonCreator {

	public CNFARWCreator() {
		super("Alternating Rabin Word Automaton (ARW)", AltStyle.CNF, AcceptanceCondition.Rabin);
	}

}
