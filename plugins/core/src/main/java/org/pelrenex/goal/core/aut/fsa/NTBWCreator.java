/*
 * Gives AbstractFSACreator the display name and transition Büchi acceptance for NTBW.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NTBWCreator extends AbstractFSACreator {

	public NTBWCreator() {
		super("Transition B\u00fcchi Word Automaton (NTBW)", AcceptanceCondition.TBuchi);
	}

}
