package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the extended GPVW+ algorithm.
 */
public class ExtendedGPVWPlusOptions extends Properties {

	/** Base serial ID. **/
	private static final long serialVersionUID = 1779297753610966656L;
	
	/** If the formula is simplified. **/
	public static final String O_SIMPLIFY_FORMULA;
	/** If the expansion is postponed. **/
	public static final String O_POSTPONED_EXPANSION;
	/** If the result NGBA is further reduced by removing small acceptance sets. **/
	public static final String O_SUPERSET_REDUCTION;
	/** If the result NGBA is simplified. **/
	public static final String O_SIMPLIFY_NGBW;
	/** If the result NBW is simplified. (for LTL2NBW) **/
	public static final String O_SIMPLIFY_NBW;
	/** If the result Projected NBW is simplified. (for ProjectedLTL2NBW) **/
	public static final String O_SIMPLIFY_PROJECTED_NBW;

	static {
		// These defaults are registered once, when the class is loaded. Postponed expansion is the
		// only step enabled by default; formula simplification, superset reduction and all
		// automaton simplifications stay off until the user enables them.
		// assigned here, so that reading a key runs this block and sets its default
		O_SIMPLIFY_FORMULA = "ExtendedGPVWPlusSimplifyFormula";
		O_POSTPONED_EXPANSION = "ExtendedGPVWPlusPostponedExpansion";
		O_SUPERSET_REDUCTION = "ExtendedGPVWPlusSupersetReduction";
		O_SIMPLIFY_NGBW = "ExtendedGPVWPlusSimplifyNGBW";
		O_SIMPLIFY_NBW = "ExtendedGPVWPlusSimplifyNBW";
		O_SIMPLIFY_PROJECTED_NBW = "ExtendedGPVWPlusSimplifyProjectedNBW";
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
		Preference.setDefault(O_SUPERSET_REDUCTION, false);
		Preference.setDefault(O_SIMPLIFY_NGBW, false);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_SIMPLIFY_PROJECTED_NBW, false);
	}

	/**
	 * Base constructor.
	 */
	public ExtendedGPVWPlusOptions() {

	}

	/**
	 * Construct from an existing option.
	 * @param o
	 */
	public ExtendedGPVWPlusOptions(Properties o) {
		// Builds these options from the entries of o.
		super(o);
	}
}
