package org.pelrenex.goal.core.tran.ltl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the LTL2BA translation (Gastin and Oddoux).
 */
public class LTL2BAOptions extends Properties {

	private static final long serialVersionUID = -3866107474930296424L;

	/** If the formula is simplified. **/
	public static final String SimplifyFormulaKey;
	/** If the intermediate NTGBW is simplified by simulation relations. **/
	public static final String O_SIMPLIFY_NTGBW;
	/** If the acceptance sets of the NTGBW that contain another one are removed. **/
	public static final String SupersetReductionKey;
	/** If unreachable and dead states of the NTGBW are removed before it is degeneralized. **/
	public static final String ReduceBeforeMergeKey;
	/** If the result NBW is simplified. **/
	public static final String SimplifyNBWKey;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		SimplifyFormulaKey = "LTL2BASimplifyFormula";
		O_SIMPLIFY_NTGBW = "LTL2BASimplifyNTGBW";
		SupersetReductionKey = "LTL2BASupersetReduction";
		ReduceBeforeMergeKey = "LTL2BAReduceBeforeMerge";
		SimplifyNBWKey = "LTL2BASimplifyNBW";
		Preference.setDefault(SimplifyFormulaKey, false);
		Preference.setDefault(O_SIMPLIFY_NTGBW, false);
		Preference.setDefault(SupersetReductionKey, false);
		Preference.setDefault(ReduceBeforeMergeKey, false);
		Preference.setDefault(SimplifyNBWKey, false);
	}

	public LTL2BAOptions() {
	}

	public LTL2BAOptions(Properties o) {
		super(o);
	}
}
