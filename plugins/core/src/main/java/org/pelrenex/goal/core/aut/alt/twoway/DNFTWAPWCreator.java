package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with parity acceptance.
 */
public class DNFTWAPWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWAPWCreator() {
		super("Two-Way Alternating Parity Automaton (TWAPW)", AltStyle.DNF, AcceptanceCondition.Parity);
	}

}
