/*
 * Supplies the display name, CNF formula style and co-Büchi acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWACWCreator extends AbstractTwoWayAltAutomatonCreator {
	public CNFNTWACWCreator() {
		super("Two-Way Alternating co-Büchi Automaton (NTWACW)", AltStyle.CNF, AcceptanceCondition.CoBuchi);
	}
}
