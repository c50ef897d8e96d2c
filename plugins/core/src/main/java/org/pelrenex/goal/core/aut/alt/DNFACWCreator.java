/*
 * Configures the shared alternating-automaton creator with a display name, DNF style and co-Büchi
 * acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFACWCreator extends AbstractAltAutomatonCreator {

	public DNFACWCreator() {
		super("Alternating co-Büchi Word Automaton (ACW)", AltStyle.DNF, AcceptanceCondition.CoBuchi);
	}

}
