/*
 * Configures the shared alternating-automaton creator with a display name, CNF style and parity
 * acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFAPWCreator extends AbstractAltAutomatonCreator {

	public CNFAPWCreator() {
		super("Alternating Parity Word Automaton (APW)", AltStyle.CNF, AcceptanceCondition.Parity);
	}

}
