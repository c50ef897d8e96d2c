/*
 * Configures the shared alternating-automaton creator with a display name, DNF style and parity
 * acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFAPWCreator extends AbstractAltAutomatonCreator {

	public DNFAPWCreator() {
		super("Alternating Parity Word Automaton (APW)", AltStyle.DNF, AcceptanceCondition.Parity);
	}

}
