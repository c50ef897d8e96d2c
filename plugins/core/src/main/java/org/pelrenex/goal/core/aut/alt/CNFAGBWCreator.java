/*
 * Configures the shared alternating-automaton creator with a display name, CNF style and
 * generalized Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFAGBWCreator extends AbstractAltAutomatonCreator {

	public CNFAGBWCreator() {
		super("Alternating Generalized Büchi Word Automaton (AGBW)", AltStyle.CNF, AcceptanceCondition.GeneralizedBuchi);
	}

}
