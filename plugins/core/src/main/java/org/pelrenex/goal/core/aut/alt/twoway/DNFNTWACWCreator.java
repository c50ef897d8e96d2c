/*
 * Supplies the display name, DNF formula style and co-Büchi acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class DNFNTWACWCreator extends AbstractTwoWayAltAutomatonCreator {
	public DNFNTWACWCreator() {
		super("Two-Way Alternating co-Büchi Automaton (NTWACW)", AltStyle.DNF, AcceptanceCondition.CoBuchi);
	}
}
