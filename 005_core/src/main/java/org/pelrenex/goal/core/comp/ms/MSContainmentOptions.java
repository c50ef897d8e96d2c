/*
 * Option set for the containment check, kept as boolean properties under three fixed keys, each
 * with a getter and a setter. The static block registers a default value for each key with
 * Preference once, when the class is loaded.
 */
package org.pelrenex.goal.core.comp.ms;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class MSContainmentOptions extends Properties {

	private static final long serialVersionUID = -3737035906361939649L;

	public static final String MaxAccKey = "MSContainmentMaxAcc";
	
	public static final String PreSimulationOptKey = "MSContainmentPreSimulation";

	public static final String SimulationOptKey = "MSContainmentSimulation";
	
	static {
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
	}

	public MSContainmentOptions() {
		super();
	}

	/**
	 * Starts from the entries of an existing Properties object instead of an empty one.
	 */
	public MSContainmentOptions(Properties options) {
		super(options);
	}

	public boolean isMaxAcc() {
		return getPropertyAsBoolean(MaxAccKey);
	}

	public void setMaxAcc(boolean value) {
		setProperty(MaxAccKey, value);
	}
	
	public boolean isPreSimulationOpt() {
		return getPropertyAsBoolean(PreSimulationOptKey);
	}

	public void setPreSimulationOpt(boolean value) {
		setProperty(PreSimulationOptKey, value);
	}

	public boolean isSimulationOpt() {
		return getPropertyAsBoolean(SimulationOptKey);
	}

	public void setSimulationOpt(boolean value) {
		setProperty(SimulationOptKey, value);
	}
}
