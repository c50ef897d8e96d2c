package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the PLTL2BA translation (Gastin and Oddoux).
 */
public class PLTL2BAOptions extends Properties {

	private static final long serialVersionUID = 7421863307429911540L;

	/** If the formula is simplified. **/
	public static final String SimplifyFormulaKey = "PLTL2BASimplifyFormula";
	/** If transitions of the NTGBW dominated by others from the same state are removed. **/
	public static final String O_ADVANCED_REDUCE_NTGBW_TRANSITIONS = "PLTL2BAAdvancedReduceNTGBWTransitions";
	/** If the NTGBW is simplified by simulation relations. **/
	public static final String O_SIMPLIFY_NTGBW = "PLTL2BASimplifyNTGBW";
	/** If the acceptance sets of the NTGBW that contain another one are removed. **/
	public static final String SupersetReductionKey = "PLTL2BASupersetReduction";
	/** If the result NBW is simplified. **/
	public static final String SimplifyNBWKey = "PLTL2BASimplifyNBW";

	static {
		Preference.setDefault(SimplifyFormulaKey, false);
		Preference.setDefault(O_ADVANCED_REDUCE_NTGBW_TRANSITIONS, true);
		Preference.setDefault(O_SIMPLIFY_NTGBW, false);
		Preference.setDefault(SupersetReductionKey, false);
		Preference.setDefault(SimplifyNBWKey, false);
	}

	public PLTL2BAOptions() {
	}

	public PLTL2BAOptions(Properties o) {
		super(o);
	}
}
