package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with muller acceptance.
 */
public class DNFTWAMWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWAMWCreator() {
		super("Two-Way Alternating Muller Automaton (TWAMW)", AltStyle.DNF, AcceptanceCondition.Muller);
	}

}
