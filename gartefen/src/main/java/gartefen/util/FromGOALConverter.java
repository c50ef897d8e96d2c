/*
 * Copies a GOAL finite-state automaton into a FiniteStateAutomaton. States are copied first,
 * recording how each GOAL state ID maps to the new state's ID. The transitions, the initial state
 * and the accepting states are then each looked up through that mapping.
 */
package gartefen.util;

import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.util.HashMap;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * A class for converting a GOAL automaton to a FiniteStateAutomaton
 * 
 *
 */
public class FromGOALConverter {

	public static FiniteStateAutomaton convertAutomaton(FSA automaton) {
		FiniteStateAutomaton result = new FiniteStateAutomaton();
		HashMap<Integer, Integer> idMapping = new HashMap<>();

		// Copy all the states
		for(State s : automaton.getStates()) {
			automata.State state = result.createState(s.getPosition());
			// The target automaton assigns its own IDs, so every later step must translate GOAL
			// IDs through this map rather than reuse them.
			idMapping.put(s.getID(), state.getID());
		}

		// Copy all the transitions
		for(Transition t : automaton.getTransitions()) {
			automata.State from = result.getStateWithID(idMapping.get(t.getFromState().getID()));
			automata.State to = result.getStateWithID(idMapping.get(t.getToState().getID()));
			// Each transition is cast to GOAL's FSATransition to read its label; a transition of
			// any other type throws ClassCastException.
			result.addTransition(new FSATransition(from, to, ((org.pelrenex.goal.core.aut.fsa.FSATransition) t).getLabel()));
		}

		// Set the initial state
		result.setInitialState(result.getStateWithID(idMapping.get(automaton.getInitialState().getID())));

		// Copy the final states
		StateSet finalStates = ((AbstractNBWLikeAcc<?>) automaton.getAcc()).get();
		for(State s : finalStates) {
			result.addFinalState(result.getStateWithID(idMapping.get(s.getID())));
		}

		return result;
	}
}
