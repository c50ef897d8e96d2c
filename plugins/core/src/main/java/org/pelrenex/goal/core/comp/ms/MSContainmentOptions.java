package org.pelrenex.goal.core.comp.ms;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options for MSContainment. The static block sets defaults when the class loads: max acceptance
 * on, pre-simulation off, simulation on, random search on.
 */
public class MSContainmentOptions extends Properties {

	private static final long serialVersionUID = -3737035906361939649L;
	
	public static final String MaxAccKey = "MSContainmentMaxAcc";
	public static final String PreSimulationOptKey = "MSContainmentPreSimulation";
	public static final String SimulationOptKey = "MSContainmentSimulation";
	public static final String RandomKey = "MSContainmentRandom";
	
	static {
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
		Preference.setDefault(RandomKey, true);
	}

	public MSContainmentOptions() {
		super();
	}
	
	public MSContainmentOptions(Properties options) {
		super(options);
	}
	
	public boolean isMaxAcc() {
		return getPropertyAsBoolean(MaxAccKey);
	}
	
	public void setMaxAcc(boolean b) {
		setProperty(MaxAccKey, b);
	}
	
	public boolean isPreSimulationOpt() {
		return getPropertyAsBoolean(PreSimulationOptKey);
	}
	
	public void setPreSimulationOpt(boolean b) {
		setProperty(PreSimulationOptKey, b);
	}
	
	public boolean isSimulationOpt() {
		return getPropertyAsBoolean(SimulationOptKey);
	}
	
	public void setSimulationOpt(boolean b) {
		setProperty(SimulationOptKey, b);
	}
	
	public boolean isRandom() {
		return getPropertyAsBoolean(RandomKey);
	}
	
	public void setRandom(boolean b) {
		setProperty(RandomKey, b);
	}
}
