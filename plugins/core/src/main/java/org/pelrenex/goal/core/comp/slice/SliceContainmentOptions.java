/*
 * Holds five boolean slice-containment switches as named properties, each with a getter and setter
 * over the inherited property store. The static block fixes the key names and registers their
 * defaults with Preference when the class initializes, and the accessors read and write those same
 * keys through getPropertyAsBoolean and setProperty.
 */
package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class SliceContainmentOptions extends SliceVWOptions{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4273725315295802175L;

	/**
	 * These strings are the stored property names; renaming one loses any value saved under the
	 * old name.
	 */
	public static final String MaxAccKey;
	public static final String PreSimulationOptKey;
	public static final String SimulationOptKey;
	public static final String SubsumptionOptKey;
	public static final String RandomKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		MaxAccKey = "SliceContainmentMaxAcc";
		PreSimulationOptKey = "SliceContainmentPreSimulation";
		SimulationOptKey = "SliceContainmentSimulation";
		SubsumptionOptKey = "SliceContainmentSubsumption";
		RandomKey = "SliceContainmentRandom";
		Preference.setDefault(MaxAccKey, true);
		// Only the pre-simulation switch starts off; the other four default to true.
		Preference.setDefault(PreSimulationOptKey, false);
		Preference.setDefault(SimulationOptKey, true);
		Preference.setDefault(SubsumptionOptKey, true);
		Preference.setDefault(RandomKey, true);
	}
	
	public SliceContainmentOptions(){}
	
	public SliceContainmentOptions(Properties options){
		super(options);
	}
	
	public boolean isMaxAcc(){
		return getPropertyAsBoolean(MaxAccKey);
	}
	
	/**
	 * Writes under the same key that isMaxAcc reads, so each setter and its getter must keep
	 * sharing one key constant.
	 */
	public void setMaxAcc(boolean value){
		setProperty(MaxAccKey, value);
	}
	
	public boolean isPreSimulationOpt(){
		return getPropertyAsBoolean(PreSimulationOptKey);
	}
	
	public void setPreSimulationOpt(boolean value){
		setProperty(PreSimulationOptKey, value);
	}

	public boolean isSimulationOpt(){
		return getPropertyAsBoolean(SimulationOptKey);
	}
	
	public void setSimulationOpt(boolean value){
		setProperty(SimulationOptKey, value);
	}

	public boolean isSubsumptionOpt(){
		return getPropertyAsBoolean(SubsumptionOptKey);
	}
	
	public void setSubsumptionOpt(boolean value){
		setProperty(SubsumptionOptKey, value);
	}

	public boolean isRandom(){
		return getPropertyAsBoolean(RandomKey);
	}
	
	public void setRandom(boolean value){
		setProperty(RandomKey, value);
	}
}
