/*
 * Gives AbstractFSACreator the display name and transition generalized Büchi acceptance for NTGBW.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NTGBWCreator extends AbstractFSACreator {

	public NTGBWCreator() {
		super("Transition Generalized B\u00fcchi Word Automaton (NTGBW)", AcceptanceCondition.TGeneralizedBuchi);
	}

}
