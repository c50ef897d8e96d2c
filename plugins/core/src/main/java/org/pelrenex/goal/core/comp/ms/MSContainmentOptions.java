/*
 * Holds four boolean switches for MSContainment under fixed property keys: maximizing the
 * acceptance set, pre-simulation, simulation and random search. The static block registers their
 * defaults with Preference as true, false, true and true. The getters and setters read and write
 * those keys on this property set, and MSContainmentImpl's constructor reads all four.
 */
package org.pelrenex.goal.core.comp.ms;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class MSContainmentOptions extends Properties {

	private static final long serialVersionUID = -3737035906361939649L;
	
	public static final String MaxAccKey;
	public static final String PreSimulationOptKey;
	public static final String SimulationOptKey;
	public static final String RandomKey;
	
	static {
		// assigned here, so that reading a key runs this block and sets its default
		MaxAccKey = "MSContainmentMaxAcc";
		PreSimulationOptKey = "MSContainmentPreSimulation";
		SimulationOptKey = "MSContainmentSimulation";
		RandomKey = "MSContainmentRandom";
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
	
	/**
	 * getPropertyAsBoolean reads the value under the key as a boolean, and the matching setter
	 * stores under the same key, so each getter and setter pair meets on one key.
	 */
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
