/*
 * Options for the slice containment check, adding three boolean switches to the SliceVW options.
 * The static block builds each key from the SliceContainment class's simple name and registers the
 * defaults: pre-simulation off, simulation on, subsumption on. Each getter and setter reads or
 * writes the property stored under its own key, falling back to those registered defaults.
 */
package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class SliceContainmentOptions extends SliceVWOptions {

	private static final long serialVersionUID = 4273725315295802175L;
	
	public static final String PreSimulationOptKey;
	public static final String SimulationOptKey;
	public static final String SubsumptionOptKey;
	
	static {
		// For example this key is "SliceContainmentPreSimulation".
		PreSimulationOptKey = 
			SliceContainment.class.getSimpleName() + "PreSimulation";
		SimulationOptKey = 
			SliceContainment.class.getSimpleName() + "Simulation";
		SubsumptionOptKey = 
			SliceContainment.class.getSimpleName() + "Subsumption";
		
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
		Preference.setDefault(SubsumptionOptKey, true);
		
	}
	
	public SliceContainmentOptions(){
		
	}
	
	public SliceContainmentOptions(Properties options){
		super(options);
	}
	
	public boolean isPreSimulationOpt(){
		return getPropertyAsBoolean(PreSimulationOptKey);
	}
	
	public void setPreSimulationOpt(boolean b){
		setProperty(PreSimulationOptKey, b);
	}
	
	public boolean isSimulationOpt(){
		return getPropertyAsBoolean(SimulationOptKey);
	}
	
	public void setSimulationOpt(boolean b){
		setProperty(SimulationOptKey, b);
	}
	
	public boolean isSubsumptionOpt(){
		return getPropertyAsBoolean(SubsumptionOptKey);
	}
	
	public void setSubsumptionOpt(boolean b){
		setProperty(SubsumptionOptKey, b);
	}
	
	

}
