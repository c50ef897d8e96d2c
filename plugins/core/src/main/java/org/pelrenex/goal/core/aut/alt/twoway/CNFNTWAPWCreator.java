/*
 * Supplies the display name, CNF formula style and parity acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWAPWCreator extends AbstractTwoWayAltAutomatonCreator {

	public CNFNTWAPWCreator() {
		super("Two-Way Alternating Parity Automaton (NTWAPW)", AltStyle.CNF, AcceptanceCondition.Parity);
	}
}
