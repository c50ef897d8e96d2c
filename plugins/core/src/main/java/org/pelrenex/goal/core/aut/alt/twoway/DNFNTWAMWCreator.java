/*
 * Supplies the display name, DNF formula style and Muller acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class DNFNTWAMWCreator extends AbstractTwoWayAltAutomatonCreator {
	public DNFNTWAMWCreator() {
		super("Two-Way Alternating Muller Automaton (NTWAMW)", AltStyle.DNF, AcceptanceCondition.Muller);
	}
}
