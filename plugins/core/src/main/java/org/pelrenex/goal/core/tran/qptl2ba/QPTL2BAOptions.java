package org.pelrenex.goal.core.tran.qptl2ba;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the QPTL2BA translation (through two-way alternating co-Büchi automata of formulae in
 * canonical forms).
 */
public class QPTL2BAOptions extends Properties {

	private static final long serialVersionUID = 3047735127164938105L;

	/** If the formula is simplified. **/
	public static final String O_SIMPLIFY_FORMULA;
	/** If formulae not in canonical forms are translated by the default translation instead. **/
	public static final String O_DELEGATE_TRANSLATION;
	/** If the automata of the past formulae are minimized. **/
	public static final String O_MINIMIZE_PAST_AUTOMATON;
	/** If the intermediate NBW is simplified. **/
	public static final String O_SIMPLIFY_INTERMEDIATE_NBW;
	/** If the result NBW is simplified. **/
	public static final String O_SIMPLIFY_NBW;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_SIMPLIFY_FORMULA = "QPTL2BASimplifyFormula";
		O_DELEGATE_TRANSLATION = "QPTL2BADelegateTranslation";
		O_MINIMIZE_PAST_AUTOMATON = "QPTL2BAMinimizePastAutomaton";
		O_SIMPLIFY_INTERMEDIATE_NBW = "QPTL2BASimplifyIntermediateNBW";
		O_SIMPLIFY_NBW = "QPTL2BASimplifyNBW";
		Preference.setDefault(O_SIMPLIFY_FORMULA, false);
		Preference.setDefault(O_DELEGATE_TRANSLATION, true);
		Preference.setDefault(O_MINIMIZE_PAST_AUTOMATON, true);
		Preference.setDefault(O_SIMPLIFY_INTERMEDIATE_NBW, false);
		Preference.setDefault(O_SIMPLIFY_NBW, false);
	}

	public QPTL2BAOptions() {
	}

	public QPTL2BAOptions(Properties o) {
		super(o);
	}
}
