package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the simulation optimizer: which simplification steps are applied.
 */
public class SimulationOptimizerOptions extends Properties {
	private static final long serialVersionUID = 6377287370224006826L;

	/** Merge the states that direct-simulate each other. **/
	public static final String O_ApplyDirectSimulationEquivalence = "SimulationOptimizerDirectSimulationEquivalence";
	/** Remove transitions and initial states made redundant by direct simulation. **/
	public static final String O_ApplyDirectSimulation = "SimulationOptimizerDirectSimulation";
	/** Merge the states that reverse-simulate each other. **/
	public static final String O_ApplyReverseSimulationEquivalence = "SimulationOptimizerReverseSimulationEquivalence";
	/** Remove transitions made redundant by reverse simulation. **/
	public static final String O_ApplyReverseSimulation = "SimulationOptimizerReverseSimulation";
	/** Remove the unreachable states. **/
	public static final String O_ReduceUnreachableStates = "SimulationOptimizerReduceUnreachableStates";
	/** Remove the dead states. **/
	public static final String O_ReduceDeadStates = "SimulationOptimizerReduceDeadStates";

	static {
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

	public SimulationOptimizerOptions(Properties o) {
		super(o);
	}
}
