/*
 * Configures the shared alternating-automaton creator with a display name, CNF style and co-Büchi
 * acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFACWCreator extends AbstractAltAutomatonCreator {

	public CNFACWCreator() {
		super("Alternating co-Büchi Word Automaton (ACW)", AltStyle.CNF, AcceptanceCondition.CoBuchi);
	}

}
