/*
 * Passes the base creator a display name, the DNF style and Rabin acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNARWCreator extends AbstractAltAutomatonCreator {
	
	public DNFNARWCreator() {
		super("Alternating Rabin Word Automaton (NARW)", AltStyle.DNF, AcceptanceCondition.Rabin);
	}
}
