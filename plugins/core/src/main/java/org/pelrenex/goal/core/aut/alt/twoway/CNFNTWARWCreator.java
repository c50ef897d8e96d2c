/*
 * Supplies the display name, CNF formula style and Rabin acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWARWCreator extends AbstractTwoWayAltAutomatonCreator {
	public CNFNTWARWCreator() {
		super("Two-Way Alternating Rabin Automaton (NTWARW)", AltStyle.CNF, AcceptanceCondition.Rabin);
	}
}
