/*
 * Supplies the display name, CNF formula style and Büchi acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class CNFNTWABWCreator extends AbstractTwoWayAltAutomatonCreator {
	public CNFNTWABWCreator() {
		super("Two-Way Alternating Büchi Automaton (NTWABW)", AltStyle.CNF, AcceptanceCondition.Buchi);
	}
}
