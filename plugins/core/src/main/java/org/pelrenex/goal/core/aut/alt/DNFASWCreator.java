package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator for DNF-style alternating automata with streett acceptance.
 */
public class DNFASWCreator extends AbstractAltAutomatonCreator {

	public DNFASWCreator() {
		super("Alternating Streett Word Automaton (ASW)", AltStyle.DNF, AcceptanceCondition.Streett);
	}

}
