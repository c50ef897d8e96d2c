/*
 * Passes the base creator a display name, the CNF style and Rabin acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNARWCreator extends AbstractAltAutomatonCreator {
	
	public CNFNARWCreator() {
		super("Alternating Rabin Word Automaton (NARW)", AltStyle.CNF, AcceptanceCondition.Rabin);
	}
}
