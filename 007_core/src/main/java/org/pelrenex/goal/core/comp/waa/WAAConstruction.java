/*
 * Complements a nondeterministic Büchi automaton in three stages: it builds a universal co-Büchi
 * automaton for the complement, turns that into a weak alternating automaton, and turns that back
 * into an NBW. The field result holds the automaton reached so far, and getIntermediateResult
 * exposes it. Each stage fires a reference-changed event and pauses. The run can stop after the
 * first or second stage and return null. The state table passed to UCW2WAA is passed on to
 * CNFABW2NBW, so these two steps must stay in that order.
 */
package org.pelrenex.goal.core.comp.waa;

import java.util.Hashtable;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.alt.AAConverter;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.util.Pair;

public class WAAConstruction extends AbstractComplementConstruction<FSA,FSA>{
	private Automaton result = null;
	
	public WAAConstruction(FSA aut){
		// The construction works on a clone of aut, while the Büchi check below inspects aut
		// itself.
		super(aut.clone());
		
		if(!OmegaUtil.isNBW(aut)){
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		
		// result starts out identical to the input, and complement relies on this identity to tell
		// whether the conversions have already run.
		result = getInput();
	}
	
	@Override
	public Automaton getIntermediateResult(){
		return result;
	}
	
	@Override
	public FSA complement(){
		// Once result no longer refers to the input, the stored automaton is returned as it is,
		// and no step is repeated.
		if(result != getInput()){
			return (FSA)result;
		}
		
		// construct a CUCW Aco
		appendStageMessage("Complementation via weak alternating automaton started.\n");
		appendStepMessage("The automaton is the NBW to be complemented.\n"
				+ "Next step is to convert the NBW into a complement universal co-Büchi automaton.\n");
		pause();
		result = WAAConverter.NBW2DualUCW((FSA)result);
		fireReferenceChangedEvent();
		
		
		appendStageMessage("Finished converting the NBW into a complement universal co-Büchi automaton.\n");
		appendStepMessage("Next step is to convert the universal co-Büchi automaton into an equivalent weak alternating automaton.\n");
		stagePause();
		// A stage count of zero means the run stops here, returning null instead of a complement.
		if(getStages() == 0){
			return null;
		}
		
		
		// convert the CUCW Aco into a weak alternating automaton
		Hashtable<State, Pair<State, Integer>> table = new Hashtable<State, Pair<State, Integer>>();
		result = WAAConverter.UCW2WAA((AltAutomaton)result, table);
		fireReferenceChangedEvent();
		
		appendStageMessage("Finished converting the the universal co-Büchi automaton into an equivalent "
				+ "weak alternating automaton.\n");
		appendStepMessage("Next step is to convert the weak alternating "
				+ "automaton into an equivalent NBW.\n");
		
		stagePause();
		if(getStages() == 0){
			return null;
		}
		
		// convert the weak alternating automaton to a normal NBW
		result = AAConverter.CNFABW2NBW((AltAutomaton)result, table);
		fireReferenceChangedEvent();
		
		appendStageMessage("Finished converting the weak alternating automaton into an equivalent NBW.\n");
        stagePause("Complementation via weak alternating automaton Finished.\n");
        
        // Unreachable states are removed before dead ones, and both passes change the final NBW in
        // place before it is returned.
        StateReducer.removeUnreachable(result);
		StateReducer.removeDead(result);

		
        
		return (FSA)result;
	}

}
