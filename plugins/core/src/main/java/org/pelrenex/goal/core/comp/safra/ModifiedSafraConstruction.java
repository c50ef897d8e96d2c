/*
 * Builds the modified Safra construction by passing true as the trailing flag of the
 * SafraConstruction constructors. Its static block registers false preference defaults for two
 * keys of its own when the class is first initialized.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class ModifiedSafraConstruction extends SafraConstruction{
	public static final String AccTrueLoopsKey;
	public static final String AllSuccessorsAcceptingKey;

	static{
		// assigned here, so that reading a key runs this block and sets its default
		AccTrueLoopsKey = "ModifiedSafraAccTrueLoops";
		AllSuccessorsAcceptingKey = "ModifiedSafraAllSuccessorsAccepting";
		Preference.setDefault(AccTrueLoopsKey, false);
		Preference.setDefault(AllSuccessorsAcceptingKey, false);
	}
	
	public ModifiedSafraConstruction(FSA aut){
		super(aut,true);
	}
	
	public ModifiedSafraConstruction(FSA aut, Properties options) {
		// The given options are wrapped in ModifiedSafraOptions before they reach the superclass.
		super(aut, new ModifiedSafraOptions(options), true);
	}
	
}
