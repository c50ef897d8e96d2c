/*
 * Creator that hands AbstractFSACreator the display name for finite word automata and the classic
 * acceptance condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * A finite word automaton creator.
 * 
 */
public class NFWCreator extends AbstractFSACreator {

	public NFWCreator() {
		super("Finite Word Automaton (NFW)", AcceptanceCondition.Classic);
	}

}
