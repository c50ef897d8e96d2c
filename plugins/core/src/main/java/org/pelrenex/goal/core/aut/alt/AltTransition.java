package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Transition of an alternating automaton; it may end in an AltConnector, which stands for the set
 * of the connector's successors.
 */
public class AltTransition extends org.pelrenex.goal.core.aut.Transition {

	private static final long serialVersionUID = -4613087291453021547L;

	public AltTransition(int id, State from, State to) {
		super(id, from, to);
	}

	/**
	 * The states this transition reaches: the successors of the connector it ends in, or else its
	 * single to state.
	 */
	public StateSet getAltToStates() {
		StateSet set = new StateSet();
		State to = getToState();
		Automaton aut = getAutomaton();
		if (to instanceof AltConnector && aut != null) {
			set.addAll(aut.getSuccessors(to));
		} else {
			set.add(to);
		}
		return set;
	}

	@Override
	public AltTransition clone() {
		AltTransition t = new AltTransition(getID(), getFromState(), getToState());
		t.copyInfo(this);
		return t;
	}

	@Override
	public AltTransition clone(State from, State to) {
		AltTransition t = new AltTransition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}
}
