/*
 * Creator that hands AbstractFSACreator the display name for Muller word automata and the Muller
 * acceptance condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * A muller word automaton creator.
 * 
 */
public class NMWCreator extends AbstractFSACreator {

	public NMWCreator() {
		super("Muller Word Automaton (NMW)", AcceptanceCondition.Muller);
		
	}

}
