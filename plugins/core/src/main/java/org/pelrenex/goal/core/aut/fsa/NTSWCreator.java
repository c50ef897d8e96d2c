/*
 * Gives AbstractFSACreator the display name and transition Streett acceptance for NTSW.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NTSWCreator extends AbstractFSACreator {

	public NTSWCreator() {
		super("Transition Streett Word Automaton (NTSW)", AcceptanceCondition.TStreett);
	}

}
