package gartefen.util;

import automata.Transition;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.util.HashMap;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * A class for converting a FiniteStateAutomaton to a GOAL automaton
 * 
 *
 */
public class ToGOALConverter {

	/**
	 * Copies states, transitions, the initial state and the final states of a
	 * FiniteStateAutomaton into a new GOAL FSA with labels on transitions.
	 * @param automaton the automaton to convert
	 * @param alphabetType the alphabet type of the result
	 * @param buchi true for Buchi acceptance (infinite words), false for classic
	 * acceptance (finite words)
	 * @return the GOAL FSA
	 */
	public static FSA convertAutomaton(FiniteStateAutomaton automaton, AlphabetType alphabetType, boolean buchi) {
		FSA result = new FSA(alphabetType, Position.OnTransition);
		AbstractNBWLikeAcc<?> acc = buchi ? new BuchiAcc() : new ClassicAcc();
		result.setAcc(acc);
		HashMap<automata.State, State> stateMapping = new HashMap<>();

		// Copy all the states
		for(automata.State s : automaton.getStates()) {
			State state = s.getPoint() == null ? result.createState() : result.createState(s.getPoint());
			stateMapping.put(s, state);
		}

		// Copy all the transitions, making their labels known to the automaton
		for(Transition t : automaton.getTransitions()) {
			String label = ((FSATransition) t).getLabel();
			result.expandAlphabet(label);
			result.createTransition(stateMapping.get(t.getFromState()), stateMapping.get(t.getToState()), label);
		}

		// Set the initial state
		if(automaton.getInitialState() != null) {
			result.setInitialState(stateMapping.get(automaton.getInitialState()));
		}

		// Copy the final states
		for(automata.State s : automaton.getFinalStates()) {
			acc.add(stateMapping.get(s));
		}

		return result;
	}
}
