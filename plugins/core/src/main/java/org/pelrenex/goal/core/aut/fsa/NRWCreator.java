package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * NRWCreator is a FSACreator for creating Nondeterministic Rabin FSA.
 */
public class NRWCreator extends AbstractFSACreator {

    public NRWCreator() {
	// Pairs the display title with the Rabin acceptance condition.
	super("Rabin Word Automaton (NRW)", AcceptanceCondition.Rabin);
    }

}
