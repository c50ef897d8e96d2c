package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the Modella translation (and of its extension to past operators).
 */
public class ModellaOptions extends Properties {

	private static final long serialVersionUID = -6061736380473462178L;

	/** If the formula is simplified. **/
	public static final String O_SIMPLIFY_FORMULA;
	/** If disjunctions are branched on only when their value matters at the current step. **/
	public static final String O_POSTPONEMENT;
	/** If states with the same label, successors and acceptance are merged. **/
	public static final String O_MERGE_STATES;
	/** If the acceptance sets are pruned. **/
	public static final String O_PRUNING_FAIR_SETS;
	/** If the result NGBW is simplified. **/
	public static final String O_SIMPLIFY_NGBW;
	/** If the result NBW is simplified. **/
	public static final String O_SIMPLIFY_NBW;
	/** If the result projected NBW is simplified. **/
	public static final String O_SIMPLIFY_PROJECTED_NBW;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_SIMPLIFY_FORMULA = "ModellaSimplifyFormula";
		O_POSTPONEMENT = "ModellaPostponement";
		O_MERGE_STATES = "ModellaMergeStates";
		O_PRUNING_FAIR_SETS = "ModellaPruningFairSets";
		O_SIMPLIFY_NGBW = "ModellaSimplifyNGBW";
		O_SIMPLIFY_NBW = "ModellaSimplifyNBW";
		O_SIMPLIFY_PROJECTED_NBW = "ModellaSimplifyProjectedNBW";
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
