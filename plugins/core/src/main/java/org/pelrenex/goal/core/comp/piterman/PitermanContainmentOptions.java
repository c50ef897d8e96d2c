/*
 * Holds the four boolean switches of the Piterman containment check as properties, each read and
 * written under its own key. The static block gives every key a Preference default: maximize
 * acceptance, simulation and random search are on, and pre-simulation is off.
 */
package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class PitermanContainmentOptions extends Properties {

	private static final long serialVersionUID = -3907667319393767047L;
	
	public static final String MaxAccKey;
	public static final String PreSimulationOptKey;
	public static final String SimulationOptKey;
	public static final String RandomKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		MaxAccKey = "PitermanContainmentMaxAcc";
		PreSimulationOptKey = "PitermanContainmentPreSimulation";
		SimulationOptKey = "PitermanContainmentSimulation";
		RandomKey = "PitermanContainmentRandom";
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
		Preference.setDefault(RandomKey, true);
	}
	
	public PitermanContainmentOptions() {
		super();
	}

	public PitermanContainmentOptions(Properties options) {
		super(options);
	}
	
	public boolean isMaxAcc(){
		return getPropertyAsBoolean(MaxAccKey);
	}
	
	public void setMaxAcc(boolean b){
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
	
	/**
	 * The containment search reads this both to configure the base search and to decide whether to
	 * shuffle each successor group.
	 */
	public boolean isRandom() {
		return getPropertyAsBoolean(RandomKey);
	}
	
	public void setRandom(boolean b) {
		setProperty(RandomKey, b);
	}
	
}
