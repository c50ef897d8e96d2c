/*
 * Passes the base creator a display name, the DNF style and Streett acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNASWCreator extends AbstractAltAutomatonCreator {
	
	public DNFNASWCreator() {
		super("Alternating Streett Word Automaton (NASW)", AltStyle.DNF, AcceptanceCondition.Streett);
	}
}
