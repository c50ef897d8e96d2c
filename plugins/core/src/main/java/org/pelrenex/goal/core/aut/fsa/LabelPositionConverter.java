package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * The conversion between label-on-state and label-on-transition.
 */
public class LabelPositionConverter {

	/**
	 * Convert a label-on-state automaton to a label-on-transition automaton.
	 * 
	 * @throws IllegalArgumentException
	 */
	public static FSA convertToLabelOnTransition(FSA src)
			throws IllegalArgumentException {
		// Only label-on-state input is accepted; anything else throws.
		if (!OmegaUtil.isLOS(src)) {
			throw new IllegalArgumentException(
					"The label conversion only supports label-on-state automata.");
		}

		FSA dst = new FSA(src.getAlphabetType(), Position.OnTransition);
		dst.expandAlphabet(src.getAtomicPropositions());

		/*
		 * Maps from the original states and transitions to the new ones.
		 */
		Map<State, State> smap = new HashMap<State, State>();
		Map<Transition, Transition> tmap = new HashMap<Transition, Transition>();

		/*
		 * Add all states.
		 */
		for (State s : src.getStates()) {
			// States are cloned, and smap translates source states to their clones for transitions
			// and acceptance.
			State state = s.clone();
			dst.addState(state);
			if (src.containsInitialState(s)) {
				dst.addInitialState(state);
			}
			smap.put(s, state);
		}

		/*
		 * Add all transitions according to the label-on-state representation.
		 */
		for (Transition t : src.getTransitions()) {
			// A target label is a comma-separated list. Each entry becomes its own transition into
			// that state, so "a, b" gives two.
			String[] labels = t.getToState().getLabel().split(",");
			for (String label : labels) {
				label = label.trim();

				/*
				 * Special handling for "False" labels since it means empty set
				 * and no transition builds on this label.
				 */
				if (label.equals(Proposition.FALSE.toString())) {
					dst.removeState(t.getToState());
					continue;
				}

				Transition tran = dst.createTransition(smap.get(t
						.getFromState()), smap.get(t.getToState()), label);
				tmap.put(t, tran);
			}
		}

		/*
		 * The acceptance condition in the new label-on-transition automaton
		 * should be the same as the old label-on-state automaton except the
		 * states are changed to the new corresponding ones.
		 */
		dst.setAcc(src.getAcc().clone(smap, tmap));

		/*
		 * Replace the initial states by a fresh initial state with transitions
		 * labeled by the labels of the old initial states.
		 */
		State ninit = dst.createState();
		for (State init : dst.getInitialStates()) {
			dst.removeInitialState(init);
			// Each old initial state loses its initial status and gets one edge from ninit for
			// each entry of its own label.
			for (String label : init.getLabel().split(",")) {
				label = label.trim();

				/*
				 * If the label for the initial state is "False", then the
				 * automaton will not accept the word. So, we can remove this
				 * state.
				 */
				if (label.equals(Proposition.FALSE.toString())) {
					dst.removeState(init);
					continue;
				}

				dst.createTransition(ninit, init, label);
			}
		}
		dst.addInitialState(ninit);

		// Removes states left dead after the initial states were rewired.
		StateReducer.removeDead(dst);

		/*
		 * Enforce the completeness of transitions so it has the same culture as
		 * the label on the state one (completeness is enforced there).
		 */
		dst.setCompleteTransitions(true);

		return dst;
	}

	/**
	 * Converts an automaton to the other label position: label-on-state automata to
	 * label-on-transition ones, and back. The acceptance condition must be on states.
	 * 
	 * @throws IllegalArgumentException
	 */
	public static FSA convert(FSA src) throws IllegalArgumentException {
		if (OmegaUtil.isLOS(src)) {
			return convertToLabelOnTransition(src);
		}
		return convertToLabelOnState(src);
	}

	/**
	 * Convert a label-on-transition automaton to a label-on-state automaton. Each transition
	 * becomes a state labeled by its symbol, initial when the transition leaves an initial state,
	 * with an edge to every transition leaving its target. A run then visits the transitions of
	 * the old run, so each old state of the acceptance condition is replaced by the transitions
	 * entering it.
	 * 
	 * @throws IllegalArgumentException
	 */
	private static FSA convertToLabelOnState(FSA src) throws IllegalArgumentException {
		if (src.getAcc() == null || src.getAcc().getAcceptanceOn() != Position.OnState) {
			throw new IllegalArgumentException(
					"The label conversion only supports acceptance conditions on states.");
		}

		FSA dst = new FSA(src.getAlphabetType(), Position.OnState);
		dst.expandAlphabet(src.getAtomicPropositions());

		Map<Transition, State> tmap = new HashMap<Transition, State>();
		Map<State, Set<State>> entering = new HashMap<State, Set<State>>();
		for (State s : src.getStates()) {
			entering.put(s, new HashSet<State>());
		}
		for (Transition t : src.getTransitions()) {
			State state = dst.createState();
			state.setLabel(t.getLabel());
			if (src.containsInitialState(t.getFromState())) {
				dst.addInitialState(state);
			}
			tmap.put(t, state);
			entering.get(t.getToState()).add(state);
		}
		for (Transition t : src.getTransitions()) {
			for (Transition next : src.getTransitionsFromState(t.getToState())) {
				dst.createTransition(tmap.get(t), tmap.get(next), "");
			}
		}

		// The condition still names the old states; each is replaced by the states entering it.
		Acc<?> acc = src.getAcc().clone(null, null);
		for (State s : src.getStates()) {
			acc.replace(s, entering.get(s));
		}
		dst.setAcc(acc);
		return dst;
	}

}
