/*
 * Configures the shared alternating-automaton creator with a display name, DNF style and
 * generalized Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFAGBWCreator extends AbstractAltAutomatonCreator {

	public DNFAGBWCreator() {
		super("Alternating Generalized Büchi Word Automaton (AGBW)", AltStyle.DNF, AcceptanceCondition.GeneralizedBuchi);
	}

}
