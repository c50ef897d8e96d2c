/*
 * Names four boolean preference keys for the extended GPVW+ translation. A static block registers
 * each key with a default of false; it runs once, when the class is first initialized. Both
 * constructors delegate to Properties, and the second starts from the given Properties o.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ExtendedGPVWPlusOptions extends Properties {

	private static final long serialVersionUID = 1779297753610966656L;
	public final static String ExtendedGPVWPlusSimplifyFormulaKey = "ExtendedGPVWPlusSimplifyFormula";
	public final static String ExtendedGPVWPlusSimplifyNGBWKey = "ExtendedGPVWPlusSimplifyNGBW";
	public final static String ExtendedGPVWPlusSimplifyNBWKey = "ExtendedGPVWPlusSimplifyNBW";
	public final static String ExtendedGPVWPlusSimplifyProjectedNBWKey = "ExtendedGPVWPlusSimplifyProjectedNBW";

	static {
		Preference.setDefault(ExtendedGPVWPlusSimplifyFormulaKey, false);
		Preference.setDefault(ExtendedGPVWPlusSimplifyNGBWKey, false);
		Preference.setDefault(ExtendedGPVWPlusSimplifyNBWKey, false);
		Preference.setDefault(ExtendedGPVWPlusSimplifyProjectedNBWKey, false);
	}

	public ExtendedGPVWPlusOptions() {
		super();
	}

	public ExtendedGPVWPlusOptions(Properties o) {
		super(o);
	}
}
