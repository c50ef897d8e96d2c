/*
 * Computes the closure of a Büchi automaton: it clones an NBW and makes every state of the copy
 * accepting. Any other input is rejected with IllegalArgumentException.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

public class Closure {
	
	public static FSA closure(FSA aut) {
		if(!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		FSA ret=aut.clone();
		BuchiAcc acc=(BuchiAcc)ret.getAcc();
		for(State s:ret.getStates()) {
			acc.add(s);
		}
		return ret;
	}
	
}
