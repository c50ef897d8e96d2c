/*
 * Pairs an automaton state with a boolean flag; getState returns the state and isAccepting unboxes
 * the flag.
 */
package org.pelrenex.goal.core.comp.ramsey;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Pair;

public class RunPair extends Pair<State, Boolean>{
	
	public RunPair(State s, Boolean b) {
		super(s, b);
	}

	public State getState(){ return getLeft(); }
	public boolean isAccepting(){ return getRight().booleanValue(); }
}
