/*
 * Passes the base creator a display name, the CNF style and Streett acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNASWCreator extends AbstractAltAutomatonCreator {
	
	public CNFNASWCreator() {
		super("Alternating Streett Word Automaton (NASW)", AltStyle.CNF, AcceptanceCondition.Streett);
	}
}
