/*
 * A hash set of state/flag pairs; contains(State, boolean) wraps both arguments in a new RunPair
 * before looking it up.
 */
package org.pelrenex.goal.core.comp.ramsey;

import java.util.HashSet;

import org.pelrenex.goal.core.aut.State;

public class RunSummary extends HashSet<RunPair>{

	private static final long serialVersionUID = 6069248992406236058L;
	
	public boolean contains(State s, boolean b){
		return contains(new RunPair(s, b));
	}

}
