package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with generalized Büchi acceptance.
 */
public class DNFTWAGBWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWAGBWCreator() {
		super("Two-Way Alternating Generalized Büchi Automaton (TWAGBW)", AltStyle.DNF, AcceptanceCondition.GeneralizedBuchi);
	}

}
