/*
 * Passes the base creator a display name, the CNF style and Muller acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNAMWCreator extends AbstractAltAutomatonCreator {

	public CNFNAMWCreator() {
		super("Alternating Muller Word Automaton (NAMW)", AltStyle.CNF, AcceptanceCondition.Muller);
	}

}
