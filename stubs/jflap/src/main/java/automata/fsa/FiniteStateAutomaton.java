/*
 * Stand-in for the JFLAP host (automata.fsa.FiniteStateAutomaton): JFLAP is served by
 * no reachable registry, so this file gives only the members the games call.
 */
package automata.fsa;

import automata.State;
import automata.Transition;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A finite state automaton: states, one initial state, final states and labelled
 * transitions. The arrays returned are copies, so callers may change the automaton
 * while walking them.
 */
public class FiniteStateAutomaton implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private List<State> states = new ArrayList<State>();
	private List<State> finalStates = new ArrayList<State>();
	private List<Transition> transitions = new ArrayList<Transition>();
	private State initialState;

	/**
	 * Creates a state with the smallest ID not in use.
	 */
	public State createState(Point point) {
		int id = 0;
		while (getStateWithID(id) != null) {
			id++;
		}
		State state = new State(id, point);
		states.add(state);
		return state;
	}

	public State getStateWithID(int id) {
		for (State s : states) {
			if (s.getID() == id) {
				return s;
			}
		}
		return null;
	}

	public State[] getStates() {
		return states.toArray(new State[states.size()]);
	}

	public void setInitialState(State state) {
		initialState = state;
	}

	public State getInitialState() {
		return initialState;
	}

	public void addFinalState(State state) {
		if (!finalStates.contains(state)) {
			finalStates.add(state);
		}
	}

	public State[] getFinalStates() {
		return finalStates.toArray(new State[finalStates.size()]);
	}

	public boolean isFinalState(State state) {
		return finalStates.contains(state);
	}

	/**
	 * Adds the transition unless an equal one is already there.
	 */
	public void addTransition(Transition transition) {
		if (!transitions.contains(transition)) {
			transitions.add(transition);
		}
	}

	public void removeTransition(Transition transition) {
		transitions.remove(transition);
	}

	public Transition[] getTransitions() {
		return transitions.toArray(new Transition[transitions.size()]);
	}

	public Transition[] getTransitionsFromState(State from) {
		List<Transition> list = new ArrayList<Transition>();
		for (Transition t : transitions) {
			if (t.getFromState() == from) {
				list.add(t);
			}
		}
		return list.toArray(new Transition[list.size()]);
	}

	/**
	 * Returns a deep copy: new states with the same IDs and points, and new transitions
	 * between them.
	 */
	public Object clone() {
		FiniteStateAutomaton a = new FiniteStateAutomaton();
		Map<State, State> map = new HashMap<State, State>();
		for (State s : states) {
			State copy = new State(s.getID(), s.getPoint() == null ? null : new Point(s.getPoint()));
			map.put(s, copy);
			a.states.add(copy);
		}
		for (State s : finalStates) {
			a.finalStates.add(map.get(s));
		}
		a.initialState = map.get(initialState);
		for (Transition t : transitions) {
			a.transitions.add(t.copy(map.get(t.getFromState()), map.get(t.getToState())));
		}
		return a;
	}

	/**
	 * Lists the initial state, the final states and one transition a line, e.g.
	 * "initial: q0", "final: q1", "q0 a q1".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("initial: ").append(initialState == null ? "" : initialState.getName()).append("\nfinal:");
		for (State s : finalStates) {
			sb.append(" ").append(s.getName());
		}
		sb.append("\n");
		for (Transition t : transitions) {
			sb.append(t).append("\n");
		}
		return sb.toString();
	}
}
