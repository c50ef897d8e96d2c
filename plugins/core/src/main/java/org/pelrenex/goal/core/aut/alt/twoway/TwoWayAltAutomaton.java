package org.pelrenex.goal.core.aut.alt.twoway;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class TwoWayAltAutomaton extends AltAutomaton {

	private static final long serialVersionUID = -2705469267571958097L;
	
	/**
	 * This set is kept apart from the acceptance condition and starts empty; entries go in only
	 * through addFinalState.
	 */
	private final StateSet finals;


	public TwoWayAltAutomaton(AlphabetType atype, Position lpos, AltStyle style) {
		super(atype, lpos, style);
		finals = new StateSet();
	}

	@Override
	public TwoWayAltTransition createTransition(State from, State to, String label) {
		// Only one endpoint needs to be an AltState, and this is checked only when assertions are
		// enabled.
		assert from instanceof AltState || to instanceof AltState;
		// The pre-increment gives each new transition the next id, so if gtid is 4 the transition
		// gets id 5.
		TwoWayAltTransition t = new TwoWayAltTransition(++gtid, from, to);
		t.setLabel(label);
		addTransition(t);
		return t;
	}
	
	//here, t can only be instance of TwoWayAltTransition
	@Override
	public boolean addTransition(Transition t) {
		// Any other transition type is rejected with IllegalArgumentException, so every stored
		// transition can be cast to TwoWayAltTransition.
		if(t instanceof TwoWayAltTransition)
		{
		
		return super.addTransition(t);}
		else
		throw new IllegalArgumentException("The transition is not a two-way alternating transition.");
	}

	@Override
	protected Automaton newInstance() {
		return new TwoWayAltAutomaton(getAlphabetType(), getLabelPosition(), AltStyle.DNF);
	}
	
	/**
	 * Creates a transition from one state to another that moves the head in direction d.
	 */
	public TwoWayAltTransition createTransition(State from, State to, String label, Direction d) {
		TwoWayAltTransition t = createTransition(from, to, label);
		t.setDirection(d);
		return t;
	}

	/**
	 * The transition from one state to another with the given label that moves in direction d,
	 * or null.
	 */
	public TwoWayAltTransition getTransitionFromStateToState(State from, State to, String label, Direction d) {
		for (Transition t : getTransitionsFromStateToState(from, to)) {
			if (t.getLabel().equals(label) && ((TwoWayAltTransition) t).getDirection() == d) {
				return (TwoWayAltTransition) t;
			}
		}
		return null;
	}

	/**
	 * Creates one transition reaching the backward and the forward states at once: a single state
	 * is linked directly, several go through a connector (reused if one leads exactly there).
	 */
	public TwoWayAltTransition createTransition(AltState from, StateSet backward, StateSet forward, String symbol) {
		StateSet all = new StateSet(backward);
		all.addAll(forward);
		if (all.size() == 1) {
			return createTransition(from, all.first(), symbol, direction(all.first(), backward, forward));
		}
		TwoWaySuccessor succ = new TwoWaySuccessor(backward, forward);
		for (AltConnector c : getAltConnectors()) {
			Set<TwoWaySuccessor> cs = get2AltSuccessors(c);
			if (cs.size() == 1 && cs.contains(succ)) {
				return createTransition(from, c, symbol, Direction.FORWARD);
			}
		}
		AltConnector conn = createConnector();
		for (State s : all) {
			createTransition(conn, s, getAlphabetType().getEmptyLabel(), direction(s, backward, forward));
		}
		return createTransition(from, conn, symbol, Direction.FORWARD);
	}

	private static Direction direction(State s, StateSet backward, StateSet forward) {
		if (backward.contains(s)) {
			return forward.contains(s) ? Direction.BOTH : Direction.BACKWARD;
		}
		return Direction.FORWARD;
	}

	/**
	 * The successors of s, one entry per outgoing transition; a connector's entry joins all its
	 * targets.
	 */
	public Set<TwoWaySuccessor> get2AltSuccessors(State s) {
		Set<TwoWaySuccessor> set = new HashSet<TwoWaySuccessor>();
		if (s instanceof AltConnector) {
			StateSet backward = new StateSet();
			StateSet forward = new StateSet();
			for (Transition t : getTransitionsFromState(s)) {
				TwoWaySuccessor succ = ((TwoWayAltTransition) t).get2AltToStates();
				backward.addAll(succ.getBackward());
				forward.addAll(succ.getForward());
			}
			set.add(new TwoWaySuccessor(backward, forward));
			return set;
		}
		for (Transition t : getTransitionsFromState(s)) {
			set.add(((TwoWayAltTransition) t).get2AltToStates());
		}
		return set;
	}

	/**
	 * The successors of s on symbol, one entry per transition whose label the symbol satisfies.
	 */
	public Set<TwoWaySuccessor> get2AltSuccessors(State s, String symbol) {
		Set<TwoWaySuccessor> set = new HashSet<TwoWaySuccessor>();
		for (Transition t : getTransitionsFromState(s)) {
			boolean match = isCompleteTransition() ? t.getLabel().equals(symbol)
					: getAlphabetType().implies(symbol, t.getLabel());
			if (match) {
				set.add(((TwoWayAltTransition) t).get2AltToStates());
			}
		}
		return set;
	}
	
	//-- FinalState related Public Operations --
	
	/**
	 * Add a final state to this object.
	 * @param state the state to add
	 */
	public void addFinalState(AltState state){
		finals.add(state);
	}
	
	/**
	 * Remove a final state from this object. 
	 * @param state the state to remove
	 */
	public void removeFinalState(AltState state){
		finals.remove(state);
	}
	
	/**
	 * The final states of this object.
	 * @return the set kept by this object, not a copy
	 */
	public StateSet getFinalStates(){
		return finals;
	}
	
	/**
	 * Contains the state in the finals state set or not
	 * @param state the state to look up
	 * @return whether the state is a final state
	 */
	public boolean containsFinalState(AltState state){
		return finals.contains(state);
	}
}
