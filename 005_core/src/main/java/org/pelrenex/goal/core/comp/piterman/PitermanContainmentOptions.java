package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options for the containment check. Defaults: Büchi acceptance-set maximization on,
 * simulation-based pre-simplification off, simulation pruning during the search on.
 */
public class PitermanContainmentOptions extends Properties {
	private static final long serialVersionUID = -3907667319393767047L;

	public static final String MaxAccKey = "PitermanContainmentMaxAcc";
	public static final String PreSimulationOptKey = "PitermanContainmentPreSimulation";
	public static final String SimulationOptKey = "PitermanContainmentSimulation";

	static {
		// Registered with Preference when this class is initialized, which happens before any
		// instance exists.
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
	}

	public PitermanContainmentOptions() {
	}

	public PitermanContainmentOptions(Properties options) {
		super(options);
	}

	/**
	 * Specifies whether or not B\u00fcchi acceptance sets should be maximally
	 * expanded.
	 * 
	 * @return true if acceptance sets will be maximally expanded false
	 *         otherwise
	 */
	public boolean isMaxAcc() {
		return getPropertyAsBoolean(MaxAccKey);
	}

	/**
	 * Sets the MaxAcc option.
	 * 
	 * @param b
	 *            True if acceptance sets should be maximally expanded, false
	 *            otherwise.
	 */
	public void setMaxAcc(boolean b) {
		setProperty(MaxAccKey, b);
	}

	/**
	 * Specifies whether or automata should be pre-simplified using simulation.
	 * 
	 * @return true if automata should be pre-simplified using simulation.
	 */
	public boolean isPreSimulationOpt() {
		return getPropertyAsBoolean(PreSimulationOptKey);
	}

	/**
	 * Sets the PreSimulationOpt option.
	 * 
	 * @param b
	 *            True if automata should be pre-simplified using simulation.
	 */
	public void setPreSimulationOpt(boolean b) {
		setProperty(PreSimulationOptKey, b);
	}

	/**
	 * Specifies whether or not simulation relation should be computed for the
	 * containment algorithm.
	 * 
	 * @return true if simulation optimization is enabled false otherwise
	 */
	public boolean isSimulationOpt() {
		return getPropertyAsBoolean(SimulationOptKey);
	}

	/**
	 * Sets the SimulationOpt option.
	 * 
	 * @param b
	 *            True if simulation relations should be computed for the
	 *            contaiment algorithm, false otherwise.
	 */
	public void setSimulationOpt(boolean b) {
		setProperty(SimulationOptKey, b);
	}
}
