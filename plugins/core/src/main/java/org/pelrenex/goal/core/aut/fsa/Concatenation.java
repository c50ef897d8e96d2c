package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class Concatenation {
	public static FSA concatenate(FSA pre, FSA suf) {
		if (!OmegaUtil.isNFW(pre)) {
			throw new IllegalArgumentException("The prefix automaton must be an NFW.");
		}

		if (!OmegaUtil.isOmegaAutomaton(suf) && !OmegaUtil.isNFW(suf)) {
			throw new IllegalArgumentException("The suffix automaton must be an NFW or an omega automaton.");
		}

		if (pre.getAlphabetType() != suf.getAlphabetType()) {
			throw new IllegalArgumentException("Automata with the same alphabet type are required.");
		}

		// The prefix acceptance is read from the clone before setAcc replaces it, so its accepting
		// states can still be linked below.
		FSA aut = pre.clone();
		AbstractNBWLikeAcc<?> pre_acc = (AbstractNBWLikeAcc<?>) aut.getAcc();

		/*
		 * Expand the alphabet.
		 */
		aut.expandAlphabet(suf.getAtomicPropositions());

		Map<State, State> smap = new HashMap<State, State>();
		Map<Transition, Transition> tmap = new HashMap<Transition, Transition>();

		/*
		 * 1. Copy all states and transitions of the suffix into the prefix,
		 * while keeping the mapping between states and transitions in maps.
		 */
		for (State suf_state : suf.getStates()) {
			State pre_state = aut.createState();
			pre_state.copyInfo(suf_state);
			smap.put(suf_state, pre_state);
		}

		for (Transition suf_tran : suf.getTransitions()) {
			Transition pre_tran = aut.createTransition(smap.get(suf_tran.getFromState()),
					smap.get(suf_tran.getToState()), suf_tran.getLabel());
			pre_tran.copyInfo(suf_tran);
			tmap.put(suf_tran, pre_tran);
		}

		/*
		 * Update the acceptance of the new automaton.
		 */
		AbstractNBWLikeAcc<?> new_acc = (AbstractNBWLikeAcc<?>) suf.getAcc().clone(smap, tmap);
		aut.setAcc(new_acc);

		/*
		 * Connect the NFW to the omega automaton.
		 */
		for (State accepting : pre_acc.get()) {
			/*
			 * Link initial states of the Buchi part to accepting states of the
			 * NFW part.
			 */
			for (State suf_init : suf.getInitialStates()) {
				// Every accepting prefix state is linked to the copy of every suffix initial
				// state.
				OmegaUtil.simulate(aut, accepting, smap.get(suf_init));
				// An NFW suffix accepting the empty word keeps the prefix's accepting states.
				if (OmegaUtil.isNFW(suf) && suf.getAcc().contains(suf_init)) {
					((ClassicAcc) new_acc).add(accepting);
				}
			}
		}

		// The suffix copy is reached only through these links, so with no accepting prefix state
		// all of it is removed here.
		StateReducer.removeUnreachable(aut);
		aut.setCompleteTransitions(true);
		return aut;
	}
}
