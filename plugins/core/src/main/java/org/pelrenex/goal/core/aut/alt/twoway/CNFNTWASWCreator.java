/*
 * Supplies the display name, CNF formula style and Streett acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWASWCreator extends AbstractTwoWayAltAutomatonCreator {
	public CNFNTWASWCreator() {
		super("Two-Way Alternating Streett Automaton (NTWASW)", AltStyle.CNF, AcceptanceCondition.Streett);
	}
}
