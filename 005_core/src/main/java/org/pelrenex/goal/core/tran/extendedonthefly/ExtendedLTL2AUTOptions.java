/*
 * Names four boolean preference keys for the extended LTL2AUT translation. A static block
 * registers each key with a default of false once, when the class is first initialized, for
 * example by either constructor. Each key string differs from the GPVW+ keys, so the two
 * translations keep separate settings.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ExtendedLTL2AUTOptions extends Properties {

	private static final long serialVersionUID = -3978855453967520601L;
	public final static String ExtendedLTL2AUTSimplifyFormulaKey = "ExtendedLTL2AUTSimplifyFormula";
	public final static String ExtendedLTL2AUTSimplifyNGBWKey = "ExtendedLTL2AUTSimplifyNGBW";
	public final static String ExtendedLTL2AUTSimplifyNBWKey = "ExtendedLTL2AUTSimplifyNBW";
	public final static String ExtendedLTL2AUTSimplifyProjectedNBWKey = "ExtendedLTL2AUTSimplifyProjectedNBW";

	static {
		Preference.setDefault(ExtendedLTL2AUTSimplifyFormulaKey, false);
		Preference.setDefault(ExtendedLTL2AUTSimplifyNGBWKey, false);
		Preference.setDefault(ExtendedLTL2AUTSimplifyNBWKey, false);
		Preference.setDefault(ExtendedLTL2AUTSimplifyProjectedNBWKey, false);
	}

	public ExtendedLTL2AUTOptions() {
		super();
	}

	public ExtendedLTL2AUTOptions(Properties o) {
		super(o);
	}
}
