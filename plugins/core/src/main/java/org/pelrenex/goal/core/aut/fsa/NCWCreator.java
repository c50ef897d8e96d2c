package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Creator (or factory) to create a new NCW.
 * 
 * 
 */
public class NCWCreator extends AbstractFSACreator {

	/**
	 * Display name and co-Büchi acceptance type are passed to the shared creator.
	 */
	public NCWCreator() {
		super("Co-Büchi Word Automaton (NCW)", AcceptanceCondition.CoBuchi);
	}

}
