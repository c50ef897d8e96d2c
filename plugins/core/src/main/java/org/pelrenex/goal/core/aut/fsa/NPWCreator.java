/*
 * Supplies AbstractFSACreator with the NPW display name and the Parity acceptance condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NPWCreator extends AbstractFSACreator {

	public NPWCreator() {
		super("Parity Word Automaton (NPW)", AcceptanceCondition.Parity);
	}

}
