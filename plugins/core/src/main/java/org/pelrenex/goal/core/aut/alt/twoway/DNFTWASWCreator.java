package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with streett acceptance.
 */
public class DNFTWASWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWASWCreator() {
		super("Two-Way Alternating Streett Automaton (TWASW)", AltStyle.DNF, AcceptanceCondition.Streett);
	}

}
