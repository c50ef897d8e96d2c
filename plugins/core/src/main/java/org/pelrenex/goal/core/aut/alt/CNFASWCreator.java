package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator for CNF-style alternating automata with streett acceptance.
 */
public class CNFASWCreator extends AbstractAltAutomatonCreator {

	public CNFASWCreator() {
		super("Alternating Streett Word Automaton (ASW)", AltStyle.CNF, AcceptanceCondition.Streett);
	}

}
