package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with Büchi acceptance.
 */
public class CNFTWABWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWABWCreator() {
		super("Two-Way Alternating Büchi Automaton (TWABW)", AltStyle.CNF, AcceptanceCondition.Buchi);
	}

}
