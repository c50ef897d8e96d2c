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
	public static final String O_SIMPLIFY_FORMULA = "ExtendedGPVWPlusSimplifyFormula";
	/** If the expansion is postponed. **/
	public static final String O_POSTPONED_EXPANSION = "ExtendedGPVWPlusPostponedExpansion";
	/** If the result NGBA is further reduced by removing small acceptance sets. **/
	public static final String O_SUPERSET_REDUCTION = "ExtendedGPVWPlusSupersetReduction";
	/** If the result NGBA is simplified. **/
	public static final String O_SIMPLIFY_NGBW = "ExtendedGPVWPlusSimplifyNGBW";
	/** If the result NBW is simplified. (for LTL2NBW) **/
	public static final String O_SIMPLIFY_NBW = "ExtendedGPVWPlusSimplifyNBW";
	/** If the result Projected NBW is simplified. (for ProjectedLTL2NBW) **/
	public static final String O_SIMPLIFY_PROJECTED_NBW = "ExtendedGPVWPlusSimplifyProjectedNBW";

	static {
		// These defaults are registered once, when the class is loaded. Postponed expansion is the
		// only step enabled by default; formula simplification, superset reduction and all
		// automaton simplifications stay off until the user enables them.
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
