package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the simulation optimizer: which simplification steps are applied.
 */
public class SimulationOptimizerOptions extends Properties {
	private static final long serialVersionUID = 6377287370224006826L;

	/** Merge the states that direct-simulate each other. **/
	public static final String O_ApplyDirectSimulationEquivalence;
	/** Remove transitions and initial states made redundant by direct simulation. **/
	public static final String O_ApplyDirectSimulation;
	/** Merge the states that reverse-simulate each other. **/
	public static final String O_ApplyReverseSimulationEquivalence;
	/** Remove transitions made redundant by reverse simulation. **/
	public static final String O_ApplyReverseSimulation;
	/** Remove the unreachable states. **/
	public static final String O_ReduceUnreachableStates;
	/** Remove the dead states. **/
	public static final String O_ReduceDeadStates;

	static {
		// Assigned here, not as constants, so that reading a key loads this class and sets the defaults.
		O_ApplyDirectSimulationEquivalence = "SimulationOptimizerDirectSimulationEquivalence";
		O_ApplyDirectSimulation = "SimulationOptimizerDirectSimulation";
		O_ApplyReverseSimulationEquivalence = "SimulationOptimizerReverseSimulationEquivalence";
		O_ApplyReverseSimulation = "SimulationOptimizerReverseSimulation";
		O_ReduceUnreachableStates = "SimulationOptimizerReduceUnreachableStates";
		O_ReduceDeadStates = "SimulationOptimizerReduceDeadStates";
		// Every step is applied unless turned off.
		Preference.setDefault(O_ApplyDirectSimulationEquivalence, true);
		Preference.setDefault(O_ApplyDirectSimulation, true);
		Preference.setDefault(O_ApplyReverseSimulationEquivalence, true);
		Preference.setDefault(O_ApplyReverseSimulation, true);
		Preference.setDefault(O_ReduceUnreachableStates, true);
		Preference.setDefault(O_ReduceDeadStates, true);
	}

	public SimulationOptimizerOptions() {
	}
}
