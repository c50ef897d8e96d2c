/*
 * Passes the base creator a display name, the DNF style and Muller acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNAMWCreator extends AbstractAltAutomatonCreator {

	public DNFNAMWCreator() {
		super("Alternating Muller Word Automaton (NAMW)", AltStyle.DNF, AcceptanceCondition.Muller);
	}

}
