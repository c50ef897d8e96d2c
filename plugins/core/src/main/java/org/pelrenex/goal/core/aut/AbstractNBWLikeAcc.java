package org.pelrenex.goal.core.aut;

/**
 * 
 * {@code AbstractNBWLikeAcc} represents acceptance conditions that are sets of
 * states and the acceptance is on states.
 * 
 */
public abstract class AbstractNBWLikeAcc<A extends AbstractNBWLikeAcc<A>>
		extends
		AbstractSetAcc<State, StateSet, StateList, StateRun, A> {

	private static final long serialVersionUID = 7408986845908240702L;

	public AbstractNBWLikeAcc() {
		super(State.class);
	}

	/**
	 * Acceptance sets are state sets, matching the State element class given to the constructor.
	 */
	@Override
	public StateSet newAcceptanceSet() {
		return new StateSet();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

}
