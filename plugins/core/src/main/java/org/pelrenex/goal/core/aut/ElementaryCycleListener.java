package org.pelrenex.goal.core.aut;

/**
 * Receives the elementary cycles an {@link ElementaryCycleGenerator} finds.
 */
public interface ElementaryCycleListener {

	/**
	 * @param aut the automaton searched.
	 * @param cycle the states of the cycle in order; the last state moves back to the first.
	 * @return <code>false</code> if this listener wants no more cycles.
	 */
	public boolean onElementaryCycleFound(Automaton aut, StateList cycle);

}
