/*
 * Holds one boolean switch per pruning rule of PruningFairSets. The static block names the keys
 * and registers true as the global default for each. The setters store a flag on this instance,
 * and PruningFairSets reads each flag with getPropertyAsBoolean before applying the rule. A
 * PruningFairSets built without arguments uses a new instance of this class.
 */
package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of PruningFairSets: which pruning rules are applied. The rules are described at
 * {@link PruningFairSets}.
 */
public class PruningFairSetsOptions extends Properties {
	private static final long serialVersionUID = -2316411370150317745L;

	public static final String O_PruningStatesNotInFinalSet;
	/**
	 * This rule removes states rather than just taking them out of fair sets, and a round that
	 * removes any state restarts the loop before the per-state rules run.
	 */
	public static final String O_PruningStatesNotReachFinalSet;
	/**
	 * This switch also drops the later of two equal fair sets, so turning off only Theorem 8 still
	 * removes duplicates.
	 */
	public static final String O_PruningLargerFairSets;
	/**
	 * The rule keys on a null SCC entry, meaning the state lies on no cycle.
	 */
	public static final String O_PruningByTheorem4;
	public static final String O_PruningByTheorem5;
	/**
	 * When this switch is on and some fair set is empty, every state is removed and optimize
	 * returns at once.
	 */
	public static final String O_PruningByTheorem6;
	public static final String O_PruningByTheorem7;
	public static final String O_PruningByTheorem8;
	public static final String O_PruningByTheorem9;

	static {
		// Assigned here, not as constants, so that reading a key loads this class and sets the defaults.
		O_PruningStatesNotInFinalSet = "PruningFairSetsStatesNotInFinalSet";
		O_PruningStatesNotReachFinalSet = "PruningFairSetsStatesNotReachFinalSet";
		O_PruningLargerFairSets = "PruningFairSetsLargerFairSets";
		O_PruningByTheorem4 = "PruningFairSetsByTheorem4";
		O_PruningByTheorem5 = "PruningFairSetsByTheorem5";
		O_PruningByTheorem6 = "PruningFairSetsByTheorem6";
		O_PruningByTheorem7 = "PruningFairSetsByTheorem7";
		O_PruningByTheorem8 = "PruningFairSetsByTheorem8";
		O_PruningByTheorem9 = "PruningFairSetsByTheorem9";
		// Every rule is applied unless turned off.
		Preference.setDefault(O_PruningStatesNotInFinalSet, true);
		Preference.setDefault(O_PruningStatesNotReachFinalSet, true);
		Preference.setDefault(O_PruningLargerFairSets, true);
		Preference.setDefault(O_PruningByTheorem4, true);
		Preference.setDefault(O_PruningByTheorem5, true);
		Preference.setDefault(O_PruningByTheorem6, true);
		Preference.setDefault(O_PruningByTheorem7, true);
		Preference.setDefault(O_PruningByTheorem8, true);
		Preference.setDefault(O_PruningByTheorem9, true);
	}

	public PruningFairSetsOptions() {
	}

	/**
	 * Each setter changes only this instance, so the global defaults stay as the static block set
	 * them.
	 */
	public void setPruningStatesNotInFinalSet(boolean b) {
		setProperty(O_PruningStatesNotInFinalSet, b);
	}

	public void setPruningStatesNotReachFinalSet(boolean b) {
		setProperty(O_PruningStatesNotReachFinalSet, b);
	}

	public void setPruningLargerFairSets(boolean b) {
		setProperty(O_PruningLargerFairSets, b);
	}

	public void setPruningByTheorem4(boolean b) {
		setProperty(O_PruningByTheorem4, b);
	}

	public void setPruningByTheorem5(boolean b) {
		setProperty(O_PruningByTheorem5, b);
	}

	public void setPruningByTheorem6(boolean b) {
		setProperty(O_PruningByTheorem6, b);
	}

	public void setPruningByTheorem7(boolean b) {
		setProperty(O_PruningByTheorem7, b);
	}

	public void setPruningByTheorem8(boolean b) {
		setProperty(O_PruningByTheorem8, b);
	}

	public void setPruningByTheorem9(boolean b) {
		setProperty(O_PruningByTheorem9, b);
	}
}
