/*
 * Configures the shared alternating-automaton creator with a display name, CNF style and Büchi
 * acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFABWCreator extends AbstractAltAutomatonCreator {

	public CNFABWCreator() {
		super("Alternating Büchi Word Automaton (ABW)", AltStyle.CNF, AcceptanceCondition.Buchi);
	}

}
