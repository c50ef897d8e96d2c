package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the PLTL2BA translation (Gastin and Oddoux).
 */
public class PLTL2BAOptions extends Properties {

	private static final long serialVersionUID = 7421863307429911540L;

	/** If the formula is simplified. **/
	public static final String SimplifyFormulaKey;
	/** If transitions of the NTGBW dominated by others from the same state are removed. **/
	public static final String O_ADVANCED_REDUCE_NTGBW_TRANSITIONS;
	/** If the NTGBW is simplified by simulation relations. **/
	public static final String O_SIMPLIFY_NTGBW;
	/** If the acceptance sets of the NTGBW that contain another one are removed. **/
	public static final String SupersetReductionKey;
	/** If the result NBW is simplified. **/
	public static final String SimplifyNBWKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		SimplifyFormulaKey = "PLTL2BASimplifyFormula";
		O_ADVANCED_REDUCE_NTGBW_TRANSITIONS = "PLTL2BAAdvancedReduceNTGBWTransitions";
		O_SIMPLIFY_NTGBW = "PLTL2BASimplifyNTGBW";
		SupersetReductionKey = "PLTL2BASupersetReduction";
		SimplifyNBWKey = "PLTL2BASimplifyNBW";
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
