package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * Creator for CNF-style two-way alternating automata with co-Büchi acceptance.
 */
public class CNFTWACWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFTWACWCreator() {
		super("Two-Way Alternating co-Büchi Automaton (TWACW)", AltStyle.CNF, AcceptanceCondition.CoBuchi);
	}

}
