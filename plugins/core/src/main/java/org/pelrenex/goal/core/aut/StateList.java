/*
 * Ordered list of states built on the generic graph-component list base, whose factory overrides
 * supply StateList and StateSet as its concrete list and set types; the two deprecated accessors
 * forward to getFirst and getLast.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

public class StateList extends
		AbstractGraphComponentList<State, StateSet, StateList> implements
		Cloneable {

	private static final long serialVersionUID = -2851249701710369080L;
	
	public StateList() {
		super();
	}
	
	public StateList(State...states) {
		super(states);
	}
	
	public StateList(Collection<State> states) {
		super(states);
	}

	@Override
	protected StateList newInstance() {
		return new StateList();
	}
	
	@Override
	protected StateSet newSetInstance() {
		return new StateSet();
	}
	
	@Deprecated
	public State getFirstState() {
		return super.getFirst();
	}
	
	@Deprecated
	public State getLastState() {
		return super.getLast();
	}
	
}
