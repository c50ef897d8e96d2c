package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with rabin acceptance.
 */
public class DNFTWARWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWARWCreator() {
		super("Two-Way Alternating Rabin Automaton (TWARW)", AltStyle.DNF, AcceptanceCondition.Rabin);
	}

}
