package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the extended GPVW algorithm.
 */
public class ExtendedGPVWOptions extends Properties {
	/** Base serial ID. **/
	private static final long serialVersionUID = 4508747752678604976L;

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
		O_SIMPLIFY_FORMULA = "ExtendedGPVWSimplifyFormula";
		O_POSTPONED_EXPANSION = "ExtendedGPVWPostponedExpansion";
		O_SUPERSET_REDUCTION = "ExtendedGPVWSupersetReduction";
		O_SIMPLIFY_NGBW = "ExtendedGPVWSimplifyNGBW";
		O_SIMPLIFY_NBW = "ExtendedGPVWSimplifyNBW";
		O_SIMPLIFY_PROJECTED_NBW = "ExtendedGPVWSimplifyProjectedNBW";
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
	public ExtendedGPVWOptions() {

	}

	/**
	 * Construct from an existing option.
	 * @param o
	 */
	public ExtendedGPVWOptions(Properties o) {
		// Builds these options from the entries of o.
		super(o);
	}
}
