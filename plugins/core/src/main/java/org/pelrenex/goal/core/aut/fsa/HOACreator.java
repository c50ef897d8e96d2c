/*
 * Supplies an FSA creator named Hanoi Automaton with the Hanoi acceptance condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class HOACreator extends AbstractFSACreator {


	public HOACreator() {
		super("Hanoi Automaton", AcceptanceCondition.Hanoi);
	}

}
