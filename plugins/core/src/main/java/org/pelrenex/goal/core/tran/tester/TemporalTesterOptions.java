/*
 * Defines four option keys for the temporal tester translations and registers a false default for
 * each with Preference when the class is loaded. The two constructors create either an empty
 * option set or one built from another Properties object through the superclass constructor.
 */
package org.pelrenex.goal.core.tran.tester;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Option keys for the temporal tester translations.
 */
public class TemporalTesterOptions extends Properties {

	private static final long serialVersionUID = 5279448411974962092L;
	
	/**
	 * These keys are assigned in the static block rather than where they are declared, so they are
	 * not compile-time constants.
	 */
	public static final String TemporalTesterSimplifyFormulaKey;
	public static final String TemporalTesterSimplifyNGBWKey;
	public static final String TemporalTesterSimplifyNBWKey;
	public static final String TemporalTesterSimplifyProjectedNBWKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		TemporalTesterSimplifyFormulaKey = "TemporalTesterSimplifyFormula";
		TemporalTesterSimplifyNGBWKey = "TemporalTesterSimplifyNGBW";
		TemporalTesterSimplifyNBWKey = "TemporalTesterSimplifyNBW";
		TemporalTesterSimplifyProjectedNBWKey = "TemporalTesterSimplifyProjectedNBW";
		Preference.setDefault(TemporalTesterSimplifyFormulaKey, false);
		Preference.setDefault(TemporalTesterSimplifyNGBWKey, false);
		Preference.setDefault(TemporalTesterSimplifyNBWKey, false);
		Preference.setDefault(TemporalTesterSimplifyProjectedNBWKey, false);
	}
	
	
	public TemporalTesterOptions() {

	}

	public TemporalTesterOptions(Properties o) {
		super(o);
	}

}
