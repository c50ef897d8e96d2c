package org.pelrenex.goal.core.tran.ltl2buchi;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the LTL2Buchi translation (Giannakopoulou and Lerda).
 */
public class LTL2BuchiOptions extends Properties {

	private static final long serialVersionUID = 6280398421876152345L;

	/** If the formula is simplified. **/
	public static final String SimplifyFormulaKey;
	/** If the acceptance sets of the NTGBW that contain another one are removed. **/
	public static final String SupersetReductionKey;
	/** If the result NBW is simplified. **/
	public static final String SimplifyNBWKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		SimplifyFormulaKey = "LTL2BuchiSimplifyFormula";
		SupersetReductionKey = "LTL2BuchiSupersetReduction";
		SimplifyNBWKey = "LTL2BuchiSimplifyNBW";
		Preference.setDefault(SimplifyFormulaKey, false);
		Preference.setDefault(SupersetReductionKey, false);
		Preference.setDefault(SimplifyNBWKey, false);
	}

	public LTL2BuchiOptions() {
	}

	public LTL2BuchiOptions(Properties o) {
		super(o);
	}
}
