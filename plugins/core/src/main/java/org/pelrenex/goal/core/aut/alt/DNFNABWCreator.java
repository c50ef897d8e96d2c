/*
 * Passes the base creator a display name, the DNF style and Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNABWCreator extends AbstractAltAutomatonCreator {

	public DNFNABWCreator() {
		super("Alternating Büchi Word Automaton (NABW)", AltStyle.DNF, AcceptanceCondition.Buchi);
	}

}
