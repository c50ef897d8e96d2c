package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

/**
 * Common type of the one-way and two-way alternating automata: states are AltStates and
 * AltConnectors, transitions are AltTransitions, and an AltStyle tells how they are read.
 */
public abstract class AbstractAltAutomaton extends Automaton {

	private static final long serialVersionUID = -1290529467305834409L;

	public AbstractAltAutomaton(AlphabetType atype, Position lpos) {
		super(atype, lpos);
	}

	public abstract AltStyle getAltStyle();

	public abstract AltConnector[] getAltConnectors();

	@Override
	public AltTransition createTransition(State from, State to, String label) {
		return (AltTransition) super.createTransition(from, to, label);
	}

	@Override
	public AltTransition[] getTransitionsToState(State s) {
		Transition[] trans = super.getTransitionsToState(s);
		AltTransition[] atrans = new AltTransition[trans.length];
		for (int i = 0; i < trans.length; ++i) {
			atrans[i] = (AltTransition) trans[i];
		}
		return atrans;
	}

	@Override
	public AbstractAltAutomaton clone() {
		return (AbstractAltAutomaton) super.clone();
	}
}
