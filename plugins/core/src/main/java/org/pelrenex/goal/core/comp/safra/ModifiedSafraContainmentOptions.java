/*
 * Holds the options of the modified Safra containment check in a property set, under keys separate
 * from those of the unmodified check, so each variant can be tuned on its own.
 * SafraContainmentImpl reads these getters through the SafraContainmentOptions interface to set
 * random search, pre-simulation, simulation and acceptance-set maximization.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ModifiedSafraContainmentOptions extends SafraContainmentOptions{

	private static final long serialVersionUID = -6538604861612361274L;

	public final static String MaxAccKey;
	public final static String PreSimulationOptKey;
	public final static String SimulationOptKey;
	public final static String RandomKey;
	
	static{
		// Defaults match the unmodified options: maximal acceptance, simulation and random search
		// on, pre-simulation off.
		// assigned here, so that reading a key runs this block and sets its default
		MaxAccKey = "ModifiedSafraContainmentMaxAcc";
		PreSimulationOptKey = "ModifiedSafraContainmentPreSimulation";
		SimulationOptKey = "ModifiedSafraContainmentSimulation";
		RandomKey = "ModifiedSafraContainmentRandom";
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
		Preference.setDefault(RandomKey, true);
	}

	public ModifiedSafraContainmentOptions() {}

	public ModifiedSafraContainmentOptions(Properties options) {
		super(options);
	}
	
	/**
	 * Java does not override static fields, so the inherited isMaxAcc would still read
	 * SafraContainmentOptions.MaxAccKey. Each accessor is repeated here only to name this class's
	 * key.
	 */
	@Override
	public boolean isMaxAcc(){
		return getPropertyAsBoolean(MaxAccKey);
	}
	
	@Override
	public void setMaxAcc(boolean b){
		setProperty(MaxAccKey, b);
	}

	@Override
	public boolean isPreSimulationOpt(){
		return getPropertyAsBoolean(PreSimulationOptKey);
	}

	@Override
	public void setPreSimulationOpt(boolean b){
		setProperty(PreSimulationOptKey, b);
	}

	@Override
	public boolean isSimulationOpt(){
		return getPropertyAsBoolean(SimulationOptKey);
	}

	@Override
	public void setSimulationOpt(boolean b){
		setProperty(SimulationOptKey, b);
	}
	
	@Override
	public boolean isRandom(){
		return getPropertyAsBoolean(RandomKey);
	}

	@Override
	public void setRandom(boolean b){
		setProperty(RandomKey, b);
	}
}
