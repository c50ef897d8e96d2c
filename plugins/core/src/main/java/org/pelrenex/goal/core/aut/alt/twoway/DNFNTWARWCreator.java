/*
 * Supplies the display name, DNF formula style and Rabin acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class DNFNTWARWCreator extends AbstractTwoWayAltAutomatonCreator {
	public DNFNTWARWCreator() {
		super("Two-Way Alternating Rabin Automaton (NTWARW)", AltStyle.DNF, AcceptanceCondition.Rabin);
	}
}
