/*
 * Reverses an NFW by flipping every transition and swapping the initial and accepting sets, then
 * merging the new initial states into one, on a completed clone of the input.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

public class ReverseNFW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	@Override
	public FSA convert(FSA input) throws UnsupportedException {
		if ( !OmegaUtil.isNFW(input) ) {
			throw new UnsupportedException(Message.onlyForAutomata(AutomatonType.NFW));
		}
		
		FSA aut = input.clone();
		ClassicAcc acc = (ClassicAcc)aut.getAcc();

		aut.completeTransitions();
		
		Transition[] trans = aut.getTransitions();
		
		// All transitions are snapshotted and removed before any reversed move is created, so no
		// new move is flipped again.
		for ( Transition t : trans ) {
			aut.removeTransition(t);
		}
		
		for ( Transition t : trans ) {
			aut.createTransition(t.getToState(), t.getFromState(), t.getLabel());
		}
		
		StateSet inits = aut.getInitialStates();
		// The accepting set is cloned because acc.clear() below would empty it before it is used
		// as the new initial states.
		StateSet acceptings = acc.get().clone();
		
		for (State s : inits) {
			aut.removeInitialState(s);
		}
		
		acc.clear();
		acc.addAll(inits);
		
		for ( State s : acceptings ) {
			aut.addInitialState(s);
		}

		OmegaUtil.mergeInitialStates(aut);
		
		return aut;
	}

}
