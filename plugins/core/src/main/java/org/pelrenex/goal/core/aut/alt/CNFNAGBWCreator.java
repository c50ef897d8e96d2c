/*
 * Passes the base creator a display name, the CNF style and generalized Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNAGBWCreator extends AbstractAltAutomatonCreator {
	
	public CNFNAGBWCreator() {
		super("Alternating Generalized Büchi Word Automaton (NAGBW)", 
				AltStyle.CNF, AcceptanceCondition.GeneralizedBuchi);
	}
}
