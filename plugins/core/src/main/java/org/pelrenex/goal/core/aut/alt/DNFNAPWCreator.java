/*
 * Passes the base creator a display name, the DNF style and parity acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNAPWCreator extends AbstractAltAutomatonCreator {
	
	public DNFNAPWCreator() {
		super("Alternating Parity Word Automaton (NAPW)", AltStyle.DNF, AcceptanceCondition.Parity);
	}
}
