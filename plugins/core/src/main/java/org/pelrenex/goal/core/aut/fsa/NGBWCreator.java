/*
 * Creator that hands AbstractFSACreator the display name for generalized Büchi word automata and
 * the generalized Büchi acceptance condition.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * A generalized buchi word automaton creator.
 * 
 */
public class NGBWCreator extends AbstractFSACreator {

	public NGBWCreator() {
		super("Generalized Büchi Word Automaton (NGBW)", AcceptanceCondition.GeneralizedBuchi);
		
	}

}
