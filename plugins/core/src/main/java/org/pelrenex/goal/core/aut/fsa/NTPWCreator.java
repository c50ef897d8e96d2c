/*
 * Gives AbstractFSACreator the display name and transition parity acceptance for NTPW.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NTPWCreator extends AbstractFSACreator {

	public NTPWCreator() {
		super("Transition Parity Word Automaton (NTPW)", AcceptanceCondition.TParity);
	}

}
