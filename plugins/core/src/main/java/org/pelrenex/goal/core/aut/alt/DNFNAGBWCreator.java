/*
 * Passes the base creator a display name, the DNF style and generalized Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNAGBWCreator extends AbstractAltAutomatonCreator {
	
	public DNFNAGBWCreator() {
		super("Alternating Generalized Büchi Word Automaton (NAGBW)", 
				AltStyle.DNF, AcceptanceCondition.GeneralizedBuchi);
	}
}
