package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the extended LTL2AUT algorithm.
 */
public class ExtendedLTL2AUTOptions extends Properties {
	/** The generated serial ID **/
	private static final long serialVersionUID = -3978855453967520601L;
	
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
		O_SIMPLIFY_FORMULA = "ExtendedLTL2AUTSimplifyFormula";
		O_POSTPONED_EXPANSION = "ExtendedLTL2AUTPostponedExpansion";
		O_SUPERSET_REDUCTION = "ExtendedLTL2AUTSupersetReduction";
		O_SIMPLIFY_NGBW = "ExtendedLTL2AUTSimplifyNGBW";
		O_SIMPLIFY_NBW = "ExtendedLTL2AUTSimplifyNBW";
		O_SIMPLIFY_PROJECTED_NBW = "ExtendedLTL2AUTSimplifyProjectedNBW";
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
	public ExtendedLTL2AUTOptions() {

	}

	/**
	 * Construct from an existing option.
	 * @param o
	 */
	public ExtendedLTL2AUTOptions(Properties o) {
		// Builds these options from the entries of o.
		super(o);
	}
}
