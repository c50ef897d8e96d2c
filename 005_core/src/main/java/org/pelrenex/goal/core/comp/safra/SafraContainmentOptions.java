/*
 * Boolean options for the Safra containment check, kept as properties under three keys. The static
 * block assigns the keys and registers their defaults with Preference: acceptance-set maximization
 * on, pre-simulation simplification off, and simulation pruning on. SafraContainmentImpl reads
 * each flag once in its constructor, so changing these options later does not affect a check
 * already created.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class SafraContainmentOptions extends Properties {

	private static final long serialVersionUID = -780004652411453953L;

	public static final String MaxAccKey;
	public static final String PreSimulationOptKey;
	public static final String SimulationOptKey;

	static {
		MaxAccKey = "SafraContainmentMaxAcc";
		PreSimulationOptKey = "SafraContainmentPreSimulation";
		SimulationOptKey = "SafraContainmentSimulation";

		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
	}

	public SafraContainmentOptions() {
		super();
	}

	/**
	 * Builds the options from an existing set of properties.
	 */
	public SafraContainmentOptions(Properties options) {
		super(options);
	}

	public boolean isMaxAcc() {
		return this.getPropertyAsBoolean(MaxAccKey);
	}

	public void setMaxAcc(boolean b) {
		this.setProperty(MaxAccKey, b);
	}

	public boolean isPreSimulationOpt() {
		return this.getPropertyAsBoolean(PreSimulationOptKey);
	}

	public void setPreSimulationOpt(boolean b) {
		this.setProperty(PreSimulationOptKey, b);
	}

	public boolean isSimulationOpt() {
		return this.getPropertyAsBoolean(SimulationOptKey);
	}

	public void setSimulationOpt(boolean b) {
		this.setProperty(SimulationOptKey, b);
	}
}
