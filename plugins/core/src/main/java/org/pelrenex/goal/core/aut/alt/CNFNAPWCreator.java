/*
 * Passes the base creator a display name, the CNF style and parity acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNAPWCreator extends AbstractAltAutomatonCreator {
	
	public CNFNAPWCreator() {
		super("Alternating Parity Word Automaton (NAPW)", AltStyle.CNF, AcceptanceCondition.Parity);
	}
}
