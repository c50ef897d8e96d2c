package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with rabin acceptance.
 */
public class CNFTWARWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWARWCreator() {
		super("Two-Way Alternating Rabin Automaton (TWARW)", AltStyle.CNF, AcceptanceCondition.Rabin);
	}

}
