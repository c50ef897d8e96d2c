package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with muller acceptance.
 */
public class CNFTWAMWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWAMWCreator() {
		super("Two-Way Alternating Muller Automaton (TWAMW)", AltStyle.CNF, AcceptanceCondition.Muller);
	}

}
