/*
 * Complements a nondeterministic Büchi automaton in three staged steps: NBW to weak alternating
 * parity automaton, dual of that automaton, then back to an NBW. The field result holds the latest
 * step's automaton, so getIntermediateResult shows progress between pauses, and each step replaces
 * it and fires a reference-change event. A state map filled in the first step is handed to the
 * last. If stages stop after the first or second step, complement returns null.
 */
package org.pelrenex.goal.core.comp.wapa;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.ComplementConstruction;

public class WAPAConstruction extends ComplementConstruction<FSA, FSA> {

	/**
	 * Equals getInput until complement first replaces it; later calls test this to return the
	 * stored automaton.
	 */
	private Automaton result = null;

	public WAPAConstruction(FSA aut) {
		super(aut.clone());

		if( !OmegaUtil.isNBW(aut) ){
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}

		result = getInput();
	}

	@Override
	public Automaton getIntermediateResult() {
		return result;
	}

	@Override
	public FSA complement() {
		if( result != getInput() ){
			return (result instanceof FSA) ? (FSA)result : null;
		}

		/*
		 * Check if the input NBW has empty property set. If so, inject an auxiliary proposition
		 * into the alphabet.
		 */
		boolean inject_auxiliary_prop = false;
		// An empty proposition set gets an extra proposition "p"; each of the three returns below,
		// the two early ones included, contracts it out again first.
		if( result.getAtomicPropositions().length == 0 ){
			inject_auxiliary_prop = true;
			result.expandAlphabet("p");
		}

		appendStageMessage("Complementation via weak alternating parity automaton started.\n");

		appendStepMessage(
				new StringBuilder()
					.append("The automaton is the NBW to be complemented.\n")
					.append( 
						inject_auxiliary_prop
							? "The alphabet is expanded with an auxiliary proposition.\n"
							: ""
					)
					.append("Next step is to convert the NBW into an equivalent weak alternating parity automaton.")
				.toString()
			);

		pause();

		/*
		 * Step 1, convert the Büchi automaton
		 * into equivalent WAPA.
		 */
		Map<AltState, State> map = new HashMap<AltState, State>();
		// fromNBW fills map with each WAPA state's source NBW state; toNBW reuses it to label
		// states by NBW state and to prune inconsistent successor sets.
		result = WAPAConverter.fromNBW((FSA)result, map);

		fireReferenceChangedEvent();

		appendStageMessage("Finished converting the NBW into an equivalent weak alternating parity automaton.\n");

		appendStepMessage(
				"Next step is to take the dual of the weak alternating parity automaton."
			);

		stagePause();
		// When getStages reports zero after the pause, result keeps the alternating automaton for
		// display and null is returned.
		if( getStages() == 0 ) {
			if( inject_auxiliary_prop ){
				result.contractAlphabet("p");
			}

			return null;
		}

		/*
		 * Step 2, take the dual.
		 */
		result = WAPAConverter.toDualWAPA((AltAutomaton) result);

		fireReferenceChangedEvent();

		appendStageMessage("Finished taking the dual of the weak alternating parity automaton.\n");

		appendStepMessage(
				"Next step is to convert the weak alternating automaton into an equivalent NBW."
			);

		stagePause();
		if( getStages() == 0 ) {

			if( inject_auxiliary_prop ){
				result.contractAlphabet("p");
			}

			return null;
		}

		/*
		 * Step 3, convert to Büchi automaton,
		 * remove unreachable and dead.
		 */
		result = WAPAConverter.toNBW((AltAutomaton)result, map);

		fireReferenceChangedEvent();

		appendStageMessage("Finished converting the weak alternating automaton into an equivalent NBW.\n");

		if( inject_auxiliary_prop ){
			result.contractAlphabet("p");

			appendStepMessage(
					"The auxiliary proposition is projected out."
				);
		}

		stagePause("Complementation via weak alternating parity automaton Finished.\n");

		// Pruning follows the last pause, so the last shown result still holds unreachable and
		// dead states.
		StateReducer.removeUnreachable(result);
		StateReducer.removeDead(result);

		return (FSA)result;
	}
}
