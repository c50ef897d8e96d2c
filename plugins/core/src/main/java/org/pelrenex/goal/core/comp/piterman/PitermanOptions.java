package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options for the Piterman construction. By default only the parity-condition optimization is off;
 * simulation, equivalence, acceptance-set maximization, transition reduction and state reduction
 * are on.
 */
public class PitermanOptions extends Properties {
	private static final long serialVersionUID = 187116841075393741L;

	public static final String PitermanParityConditionOptKey;
	public static final String PitermanSimulationOptKey;
	public static final String PitermanEquivOptKey;
	public static final String PitermanMaxAccKey;
	public static final String PitermanReduceTransitionsKey;
	public static final String PitermanReduceStatesKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		PitermanParityConditionOptKey = "PitermanParityConditionOpt";
		PitermanSimulationOptKey = "PitermanSimulationOpt";
		PitermanEquivOptKey = "PitermanEquivOpt";
		PitermanMaxAccKey = "PitermanMaxAcc";
		PitermanReduceTransitionsKey = "PitermanReduceTransitions";
		PitermanReduceStatesKey = "PitermanReduceStates";
		Preference.setDefault(PitermanParityConditionOptKey, false);
		Preference.setDefault(PitermanSimulationOptKey, true);
		Preference.setDefault(PitermanEquivOptKey, true);
		Preference.setDefault(PitermanMaxAccKey, true);
		Preference.setDefault(PitermanReduceTransitionsKey, true);
		Preference.setDefault(PitermanReduceStatesKey, true);
	}

	public PitermanOptions() {
	}

	public PitermanOptions(Properties options) {
		super(options);
	}

	/**
	 * Specifies whether or not acceptance sets should be maximally expanded.
	 * 
	 * @return true if acceptance sets will be maximally expanded false
	 *         otherwise
	 */
	public boolean isMaxAcc() {
		return getPropertyAsBoolean(PitermanMaxAccKey);
	}

	/**
	 * Sets the MaxAcc option.
	 * 
	 * @param b
	 *            True if acceptance sets should be maximally expanded, false
	 *            otherwise.
	 */
	public void setMaxAcc(boolean b) {
		setProperty(PitermanMaxAccKey, b);
	}

	/**
	 * Specifies whether or not the parity condition optimization is enabled
	 * 
	 * @return true if the parity condition optimization is enabled false
	 *         otherwise
	 */
	public boolean isParityConditionOpt() {
		return getPropertyAsBoolean(PitermanParityConditionOptKey);
	}

	/**
	 * Sets the ParityConditionOpt option.
	 * 
	 * @param b
	 *            True if the parity condition optimization is enabled, false
	 *            otherwise.
	 */
	public void setParityConditionOpt(boolean b) {
		setProperty(PitermanParityConditionOptKey, b);
	}

	/**
	 * Specifies whether or not simulation relation should be computed for
	 * complementation algorithm.
	 * 
	 * @return true if simulation optimization is enabled false otherwise
	 */
	public boolean isSimulationOpt() {
		return getPropertyAsBoolean(PitermanSimulationOptKey);
	}

	/**
	 * Sets the SimulationOpt option.
	 * 
	 * @param b
	 *            True if simulation relations should be computed for
	 *            complementation algorithm, false otherwise.
	 */
	public void setSimulationOpt(boolean b) {
		setProperty(PitermanSimulationOptKey, b);
	}

	/**
	 * Specifies whether the equivalent relation methods should be applied.
	 * 
	 * @return true if the equivalent relation methods should be applied
	 */
	public boolean isEquivOpt() {
		return getPropertyAsBoolean(PitermanEquivOptKey);
	}

	/**
	 * Sets the EquivOpt option.
	 * 
	 * @param b
	 *            True if the equivalent relation methods should be applied,
	 *            false otherwise.
	 */
	public void setEquivOpt(boolean b) {
		setProperty(PitermanEquivOptKey, b);
	}

	/**
	 * Transition reduction defaults to true. The setter overrides the Preference default for this
	 * options object.
	 */
	public void setReduceTransitions(boolean b) {
		setProperty(PitermanReduceTransitionsKey, b);
	}

	public boolean isReduceTransitions() {
		return getPropertyAsBoolean(PitermanReduceTransitionsKey);
	}

	/**
	 * State reduction defaults to true. The setter overrides the Preference default for this
	 * options object.
	 */
	public boolean isReduceStates() {
		return getPropertyAsBoolean(PitermanReduceStatesKey);
	}

	public void setReduceStates(boolean b) {
		setProperty(PitermanReduceStatesKey, b);
	}
}
