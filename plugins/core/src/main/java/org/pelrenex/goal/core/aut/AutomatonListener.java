package org.pelrenex.goal.core.aut;

import java.util.EventListener;

/**
 * Receives the events an automaton dispatches, sorted by the kind of component that changed.
 */
public interface AutomatonListener extends EventListener {

	public void automatonChanged(AutomatonEvent e);

	public void stateChanged(StateEvent e);

	public void transitionChanged(TransitionEvent e);

	public void accChanged(AccEvent e);

}
