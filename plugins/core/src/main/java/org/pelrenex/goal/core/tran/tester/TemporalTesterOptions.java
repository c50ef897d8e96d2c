package org.pelrenex.goal.core.tran.tester;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Option keys for the temporal tester translations.
 */
public class TemporalTesterOptions extends Properties {

	private static final long serialVersionUID = 5279448411974962092L;
	
	public static final String TemporalTesterSimplifyFormulaKey = "TemporalTesterSimplifyFormula";
	public static final String TemporalTesterSimplifyNGBWKey = "TemporalTesterSimplifyNGBW";
	public static final String TemporalTesterSimplifyNBWKey = "TemporalTesterSimplifyNBW";
	public static final String TemporalTesterSimplifyProjectedNBWKey = "TemporalTesterSimplifyProjectedNBW";

	static {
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
