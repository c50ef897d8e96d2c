package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator (or factory) to create a new NBW.
 * 
 * 
 */
public class NBWCreator extends AbstractFSACreator {

	/**
	 * Display name and Büchi acceptance type are passed to the shared creator.
	 */
	public NBWCreator() {
		super("Büchi Word Automaton (NBW)", AcceptanceCondition.Buchi);
	}

}
