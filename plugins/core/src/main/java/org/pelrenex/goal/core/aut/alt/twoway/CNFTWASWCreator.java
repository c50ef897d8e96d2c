package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with streett acceptance.
 */
public class CNFTWASWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWASWCreator() {
		super("Two-Way Alternating Streett Automaton (TWASW)", AltStyle.CNF, AcceptanceCondition.Streett);
	}

}
