/*
 * Supplies the display name, CNF formula style and Muller acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWAMWCreator extends AbstractTwoWayAltAutomatonCreator {
	public CNFNTWAMWCreator() {
		super("Two-Way Alternating Muller Automaton (NTWAMW)", AltStyle.CNF, AcceptanceCondition.Muller);
	}
}
