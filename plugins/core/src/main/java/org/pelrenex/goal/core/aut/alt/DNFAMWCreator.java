package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator for DNF-style alternating automata with muller acceptance.
 */
public class DNFAMWCreator extends AbstractAltAutomatonCreator {

	public DNFAMWCreator() {
		super("Alternating Muller Word Automaton (AMW)", AltStyle.DNF, AcceptanceCondition.Muller);
	}

}
