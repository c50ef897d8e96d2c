package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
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
	 * Contains the state in the finals state set or not
	 * @param state the state to look up
	 * @return whether the state is a final state
	 */
	public boolean containsFinalState(AltState state){
		return finals.contains(state);
	}
}
