/*
 * Gives AbstractFSACreator the display name and transition Muller acceptance for NTMW.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NTMWCreator extends AbstractFSACreator {

	public NTMWCreator() {
		super("Transition Muller Word Automaton (NTMW)", AcceptanceCondition.TMuller);
	}

}
