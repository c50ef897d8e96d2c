package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with parity acceptance.
 */
public class CNFTWAPWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWAPWCreator() {
		super("Two-Way Alternating Parity Automaton (TWAPW)", AltStyle.CNF, AcceptanceCondition.Parity);
	}

}
