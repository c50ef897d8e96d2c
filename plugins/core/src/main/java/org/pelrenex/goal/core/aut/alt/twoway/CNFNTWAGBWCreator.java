/*
 * Supplies the display name, CNF formula style and generalized Büchi acceptance to the shared
 * creator, which builds empty two-way alternating automata.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWAGBWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFNTWAGBWCreator() {
		super("Two-Way Alternating Generalized Büchi Automaton (NTWAGBW)", 
				AltStyle.CNF, 
				AcceptanceCondition.GeneralizedBuchi);
	}
}
