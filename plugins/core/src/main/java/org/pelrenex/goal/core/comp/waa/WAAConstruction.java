/*
 * Complements a Büchi automaton in three stages: the NBW is turned into a dual universal co-Büchi
 * automaton, that into a weak alternating automaton, and that back into an NBW. The result field
 * holds whichever automaton the latest stage produced, and a change event is fired after each
 * stage. Between stages the construction pauses and stops with null when getStages() reports zero.
 * The table filled by the second stage maps each alternating state to its (state, rank) pair and
 * is handed to the third stage.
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
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.util.Pair;

public class WAAConstruction extends ComplementConstruction<FSA, FSA> {
	/**
	 * This field stores the reference for the intermediate result.
	 */
	private Automaton result = null;

	/**
	 * Constructs a new WAAConstruction with the input automaton
	 * specified by <code>aut</code>.
	 * 
	 * @param aut
	 *            the automaton to be complemented.
	 */
	public WAAConstruction(FSA aut) {
		// The first stage merges initial states and completes transitions on the automaton it
		// receives, so working on a clone keeps the caller's automaton unchanged.
		super(aut.clone()); // the input is a clone of aut
		if(!OmegaUtil.isNBW(aut)){
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		// result starts out identical to the input; complement() relies on this identity to tell
		// whether it has already run.
		this.result = this.getInput();
	}

	@Override
	public Automaton getIntermediateResult() {
		return this.result;
	}

	@Override
	public FSA complement() {
		// Once any stage has replaced result, a later call returns it instead of running again.
		if (this.result != this.getInput()) {
			return (FSA) this.result;
		}
		appendStageMessage("Complementation via weak alternating automaton started.\n");
		appendStepMessage("The automaton is the NBW to be complemented.\n"
				+"Next step is to convert the NBW into a complement universal co-B\u00fcchi automaton.\n");
		pause();

		this.result = WAAConverter.NBW2DualUCW((FSA)this.result);
		
		this.fireReferenceChangedEvent();
		appendStageMessage("Finished converting the NBW into a complement universal co-B\u00fcchi automaton.\n");
		
		appendStepMessage("Next step is to convert the universal co-B\u00fcchi automaton into an equivalent weak alternating automaton.");
		
		this.stagePause();
		// A zero stage count means the run was stopped, and the caller receives null instead of an
		// automaton.
		if(this.getStages() == 0){ // Terminate
			return null;
		}

		// Filled by UCW2WAA with each new state's (co-Büchi state, rank) pair and read back by
		// CNFABW2NBW.
		Hashtable<State, Pair<State, Integer>> table = new Hashtable<State, Pair<State, Integer>>();
		this.result = WAAConverter.UCW2WAA((AltAutomaton)this.result, table);
		this.fireReferenceChangedEvent();
		appendStageMessage("Finished converting the the universal co-B\u00fcchi automaton into an equivalent weak alternating automaton.\n");
		
		appendStepMessage("Next step is to convert the weak alternating automaton into an equivalent NBW.");
		
		this.stagePause();
		if(this.getStages() == 0){ // Terminate
			return null;
		}
		this.result = AAConverter.CNFABW2NBW((AltAutomaton)this.result, table);
		this.fireReferenceChangedEvent();
		appendStageMessage("Finished converting the weak alternating automaton into an equivalent NBW.\n");
		
		this.stagePause("Complementation via weak alternating automaton Finished.\n");
		
		// Unreachable states are removed first, then dead ones, before the final NBW is returned.
		StateReducer.removeUnreachable(this.result);
		StateReducer.removeDead(this.result);
		
		return (FSA)this.result;
	}
}
