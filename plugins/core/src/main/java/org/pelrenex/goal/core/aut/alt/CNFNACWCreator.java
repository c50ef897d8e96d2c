/*
 * Passes the base creator a display name, the CNF style and co-Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNACWCreator extends AbstractAltAutomatonCreator {

	public CNFNACWCreator() {
		super("Alternating co-Büchi Word Automaton (NACW)", AltStyle.CNF, AcceptanceCondition.CoBuchi);
	}

}
