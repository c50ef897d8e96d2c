package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with Büchi acceptance.
 */
public class DNFTWABWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWABWCreator() {
		super("Two-Way Alternating Büchi Automaton (TWABW)", AltStyle.DNF, AcceptanceCondition.Buchi);
	}

}
