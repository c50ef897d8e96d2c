/*
 * Configures the shared alternating-automaton creator with a display name, DNF style and Büchi
 * acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFABWCreator extends AbstractAltAutomatonCreator {

	public DNFABWCreator() {
		super("Alternating Büchi Word Automaton (ABW)", AltStyle.DNF, AcceptanceCondition.Buchi);
	}

}
