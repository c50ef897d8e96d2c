package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.State;

/**
 * Simulation relations from the states of one automaton to the states of another. s1 is a state
 * of the first automaton and s2 a state of the second.
 */
public interface Simulation2 {

	public void computeDirectSimulationRelation();

	public void computeReverseSimulationRelation();

	public boolean isDirectSimulated(State s1, State s2);

	public boolean isReverseSimulated(State s1, State s2);

	/**
	 * Whether the first automaton is direct-simulated by the second one.
	 */
	public boolean isSimulated();

}
