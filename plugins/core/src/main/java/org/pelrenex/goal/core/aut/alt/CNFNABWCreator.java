/*
 * Passes the base creator a display name, the CNF style and Büchi acceptance.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class CNFNABWCreator extends AbstractAltAutomatonCreator {

	public CNFNABWCreator() {
		super("Alternating Büchi Word Automaton (NABW)", AltStyle.CNF, AcceptanceCondition.Buchi);
	}

}
