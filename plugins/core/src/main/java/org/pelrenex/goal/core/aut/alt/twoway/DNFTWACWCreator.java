package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for DNF-style two-way alternating automata with co-Büchi acceptance.
 */
public class DNFTWACWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFTWACWCreator() {
		super("Two-Way Alternating co-Büchi Automaton (TWACW)", AltStyle.DNF, AcceptanceCondition.CoBuchi);
	}

}
