package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator for DNF-style alternating automata with rabin acceptance.
 */
public class DNFARWCreator extends AbstractAltAutomatonCreator {

	public DNFARWCreator() {
		super("Alternating Rabin Word Automaton (ARW)", AltStyle.DNF, AcceptanceCondition.Rabin);
	}

}
