/*
 * Declares the preference keys for the extended LTL2AUT+ translation and registers their defaults
 * once, when the class is initialized. The four simplification flags, prime implicants and
 * superset reduction default to false, and postponed expansion defaults to true. Each O_SIMPLIFY_
 * constant holds the same string as the matching long-named key, so either name reads and writes
 * one preference.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class ExtendedLTL2AUTPlusOptions extends Properties {

	private static final long serialVersionUID = 6755218611214151552L;
	public final static String ExtendedLTL2AUTPlusSimplifyFormulaKey;
	public final static String ExtendedLTL2AUTPlusSimplifyNGBWKey;
	public final static String ExtendedLTL2AUTPlusSimplifyNBWKey;
	public final static String ExtendedLTL2AUTPlusSimplifyProjectedNBWKey;
	/** The same keys under the names the option panel uses, and the keys only it sets. */
	public static final String O_SIMPLIFY_FORMULA;
	public static final String O_SIMPLIFY_NGBW;
	public static final String O_SIMPLIFY_NBW;
	public static final String O_SIMPLIFY_PROJECTED_NBW;
	public static final String O_POSTPONED_EXPANSION;
	public static final String O_PRIME_IMPLICANTS;
	public static final String O_SUPERSET_REDUCTION;

	static {
		// Runs once, at class load; every simplification defaults to off.
		// assigned here, so that reading a key runs this block and sets its default
		O_POSTPONED_EXPANSION = "ExtendedLTL2AUTPlusPostponedExpansion";
		O_PRIME_IMPLICANTS = "ExtendedLTL2AUTPlusPrimeImplicants";
		O_SUPERSET_REDUCTION = "ExtendedLTL2AUTPlusSupersetReduction";
		ExtendedLTL2AUTPlusSimplifyFormulaKey = "ExtendedLTL2AUTPlusSimplifyFormula";
		ExtendedLTL2AUTPlusSimplifyNGBWKey = "ExtendedLTL2AUTPlusSimplifyNGBW";
		ExtendedLTL2AUTPlusSimplifyNBWKey = "ExtendedLTL2AUTPlusSimplifyNBW";
		ExtendedLTL2AUTPlusSimplifyProjectedNBWKey = "ExtendedLTL2AUTPlusSimplifyProjectedNBW";
		// These aliases must follow the long-named assignments, because a blank final static field
		// cannot be read here before it is assigned.
		O_SIMPLIFY_FORMULA = ExtendedLTL2AUTPlusSimplifyFormulaKey;
		O_SIMPLIFY_NGBW = ExtendedLTL2AUTPlusSimplifyNGBWKey;
		O_SIMPLIFY_NBW = ExtendedLTL2AUTPlusSimplifyNBWKey;
		O_SIMPLIFY_PROJECTED_NBW = ExtendedLTL2AUTPlusSimplifyProjectedNBWKey;
		Preference.setDefault(ExtendedLTL2AUTPlusSimplifyFormulaKey, false);
		Preference.setDefault(ExtendedLTL2AUTPlusSimplifyNGBWKey, false);
		Preference.setDefault(ExtendedLTL2AUTPlusSimplifyNBWKey, false);
		Preference.setDefault(ExtendedLTL2AUTPlusSimplifyProjectedNBWKey, false);
		// Postponed expansion is the only option that starts enabled.
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
		Preference.setDefault(O_PRIME_IMPLICANTS, false);
		Preference.setDefault(O_SUPERSET_REDUCTION, false);
	}

	public ExtendedLTL2AUTPlusOptions() {
		super();
	}

	public ExtendedLTL2AUTPlusOptions(Properties o) {
		super(o);
	}
}
