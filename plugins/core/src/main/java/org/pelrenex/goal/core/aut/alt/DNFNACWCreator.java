/*
 * Passes the base creator a display name, the DNF style and co-Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class DNFNACWCreator extends AbstractAltAutomatonCreator {

	public DNFNACWCreator() {
		super("Alternating co-Büchi Word Automaton (NACW)", AltStyle.DNF, AcceptanceCondition.CoBuchi);
	}

}
