package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * [Safra Containment] <br/>
 * 
 * Options for the Safra's Containment(Universality, Equivalence).
 *
 */
public class SafraContainmentOptions extends Properties {
	/**
	 * Auto-generated UID for serialization. 
	 */
	private static final long serialVersionUID = -780004652411453953L;

	public final static String MaxAccKey;
	
	public final static String PreSimulationOptKey;
	
	public final static String SimulationOptKey;
	
	public final static String RandomKey;
	
	static {
		// Maximal acceptance, simulation and random search default to on, pre-simulation to off.
		// Subclasses read their own keys instead.
		// assigned here, so that reading a key runs this block and sets its default
		MaxAccKey = "SafraContainmentMaxAcc";
		PreSimulationOptKey = "SafraContainmentPreSimulation";
		SimulationOptKey = "SafraContainmentSimulation";
		RandomKey = "SafraContainmentRandom";
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
		Preference.setDefault(RandomKey, true);
	}

	public SafraContainmentOptions() {
	}

	/**
	 * Starts from the given properties.
	 */
	public SafraContainmentOptions(Properties options) {
		super(options);
	}
	
	/**
	 * Check if the maximal acceptance condition is set to be true
	 * @return true if maximal acceptance condition is set to be true.
	 *         false otherwise.
	 */
	public boolean isMaxAcc(){
		return getPropertyAsBoolean(MaxAccKey);
	}
	
	/**
	 * Setters change only this options object, not the Preference defaults.
	 */
	public void setMaxAcc(boolean b){
		setProperty(MaxAccKey, b);
	}

	/**
	 * Check if the pre-simulation acceptance condition is set to be true
	 * @return true if pre-simulation acceptance condition is set to be true.
	 *         false otherwise.
	 */
	public boolean isPreSimulationOpt(){
		return getPropertyAsBoolean(PreSimulationOptKey);
	}

	public void setPreSimulationOpt(boolean b){
		setProperty(PreSimulationOptKey, b);
	}

	/**
	 * Check if the simulation acceptance condition is set to be true
	 * @return true if simulation acceptance condition is set to be true.
	 *         false otherwise.
	 */
	public boolean isSimulationOpt(){
		return getPropertyAsBoolean(SimulationOptKey);
	}

	public void setSimulationOpt(boolean b){
		setProperty(SimulationOptKey, b);
	}
	
	/**
	 * Read by SafraContainmentImpl and passed to setRandomSearch.
	 */
	public boolean isRandom(){
		return getPropertyAsBoolean(RandomKey);
	}

	public void setRandom(boolean b){
		setProperty(RandomKey, b);
	}
}
