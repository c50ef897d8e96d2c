/*
 * Supplies the display name, DNF formula style and Streett acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class DNFNTWASWCreator extends AbstractTwoWayAltAutomatonCreator {
	public DNFNTWASWCreator() {
		super("Two-Way Alternating Streett Automaton (NTWASW)", AltStyle.DNF, AcceptanceCondition.Streett);
	}
}
