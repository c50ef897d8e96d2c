/*
 * Creator for FSAs with a reachability acceptance condition, supplying its display name and
 * condition to AbstractFSACreator.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

/**
 * Nondeterministic reachability word automaton (NREW) creator.
 * 
 *
 */
public class NREWCreator extends AbstractFSACreator {


	public NREWCreator() {
		super("Reachability Automaton (NREW)", AcceptanceCondition.Reachability);
	}
	
}
