package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with generalized Büchi acceptance.
 */
public class CNFTWAGBWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWAGBWCreator() {
		super("Two-Way Alternating Generalized Büchi Automaton (TWAGBW)", AltStyle.CNF, AcceptanceCondition.GeneralizedBuchi);
	}

}
