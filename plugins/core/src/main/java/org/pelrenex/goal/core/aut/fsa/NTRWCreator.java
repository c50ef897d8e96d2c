/*
 * Gives AbstractFSACreator the display name and transition Rabin acceptance for NTRW.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NTRWCreator extends AbstractFSACreator {

	public NTRWCreator() {
		super("Transition Rabin Word Automaton (NTRW)", AcceptanceCondition.TRabin);
	}

}
