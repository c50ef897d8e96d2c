/*
 * Supplies the display name, DNF formula style and parity acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class DNFNTWAPWCreator extends AbstractTwoWayAltAutomatonCreator {

	public DNFNTWAPWCreator() {
		super("Two-Way Alternating Parity Automaton (NTWAPW)", AltStyle.DNF, AcceptanceCondition.Parity);
	}
}
