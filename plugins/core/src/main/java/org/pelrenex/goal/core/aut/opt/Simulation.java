package org.pelrenex.goal.core.aut.opt;

import java.util.Collection;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Relation;

/**
 * Simulation relations between the states of one automaton. A pair (s1, s2) in a relation means
 * that s1 is simulated by s2. The relations are empty until they are computed.
 */
public interface Simulation {

	public void computeDirectSimulationRelation();

	public void computeReverseSimulationRelation();

	public Relation<State> getDirectSimulationRelation();

	public Relation<State> getReverseSimulationRelation();

	/**
	 * The classes of states that direct-simulate each other.
	 */
	public Collection<StateSet> getDirectSimulationEquivalentSets();

	/**
	 * The classes of states that reverse-simulate each other.
	 */
	public Collection<StateSet> getReverseSimulationEquivalentSets();

}
