/*
 * Gives a typed boolean view over a Properties object for three Ramsey settings, each stored under
 * its own fixed string key. The static block assigns the keys and registers a default of true for
 * each with Preference when the class is first loaded.
 */
package org.pelrenex.goal.core.comp.ramsey;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class RamseyOptions extends Properties {
	
	private static final long serialVersionUID = 4178001413702067781L;
	
	public static final String MaxAccKey;

	public static final String DFWMinimizationKey;

	public static final String ReduceStatesKey;

	static{
		// assigned here, so that reading a key runs this block and sets its default
		MaxAccKey = "RamseyMaxAcc";
		DFWMinimizationKey = "RamseyDFWMinimization";
		ReduceStatesKey = "RamseyReduceStates";
		// The defaults are set through the static Preference call, so they are shared across
		// instances rather than held by any one object.
		Preference.setDefault(MaxAccKey, true);
		Preference.setDefault(DFWMinimizationKey, true);
		Preference.setDefault(ReduceStatesKey, true);
	}
	
	public RamseyOptions(){
		super();
	}
	
	public RamseyOptions(Properties options){
		super(options);
	}
	
	/**
	 * Each getter reads the same key that its matching setter writes.
	 */
	public boolean isMaxAcc(){
		return getPropertyAsBoolean(RamseyOptions.MaxAccKey);
	}
	
	public void setMaxAcc(boolean b){
		setProperty(RamseyOptions.MaxAccKey, b);
	}
	
	public boolean isDFWMinimization(){
		return getPropertyAsBoolean(RamseyOptions.DFWMinimizationKey);
	}

	public void setDFWMinimization(boolean b){
		setProperty(RamseyOptions.DFWMinimizationKey, b);
	}
	
	public boolean isReduceStates(){
		return getPropertyAsBoolean(RamseyOptions.ReduceStatesKey);
	}
	
	/**
	 * Writes under the key that isReduceStates reads.
	 */
	public void setReduceStates(boolean b){
		setProperty(RamseyOptions.ReduceStatesKey, b);
	}
}
