package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the Modella translation (and of its extension to past operators).
 */
public class ModellaOptions extends Properties {

	private static final long serialVersionUID = -6061736380473462178L;

	/** If the formula is simplified. **/
	public static final String O_SIMPLIFY_FORMULA = "ModellaSimplifyFormula";
	/** If disjunctions are branched on only when their value matters at the current step. **/
	public static final String O_POSTPONEMENT = "ModellaPostponement";
	/** If states with the same label, successors and acceptance are merged. **/
	public static final String O_MERGE_STATES = "ModellaMergeStates";
	/** If the acceptance sets are pruned. **/
	public static final String O_PRUNING_FAIR_SETS = "ModellaPruningFairSets";
	/** If the result NGBW is simplified. **/
	public static final String O_SIMPLIFY_NGBW = "ModellaSimplifyNGBW";
	/** If the result NBW is simplified. **/
	public static final String O_SIMPLIFY_NBW = "ModellaSimplifyNBW";
	/** If the result projected NBW is simplified. **/
	public static final String O_SIMPLIFY_PROJECTED_NBW = "ModellaSimplifyProjectedNBW";

	static {
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_POSTPONEMENT, true);
		Preference.setDefault(O_MERGE_STATES, true);
		Preference.setDefault(O_PRUNING_FAIR_SETS, false);
		Preference.setDefault(O_SIMPLIFY_NGBW, false);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
		Preference.setDefault(O_SIMPLIFY_PROJECTED_NBW, false);
	}

	public ModellaOptions() {
	}

	public ModellaOptions(Properties o) {
		super(o);
	}
}
