/*
 * Supplies the display name, DNF formula style and Büchi acceptance to the shared two-way
 * alternating automaton creator.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class DNFNTWABWCreator extends AbstractTwoWayAltAutomatonCreator {
	public DNFNTWABWCreator() {
		super("Two-Way Alternating Büchi Automaton (NTWABW)", AltStyle.DNF, AcceptanceCondition.Buchi);
	}
}
