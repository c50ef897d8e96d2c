package org.pelrenex.goal.core.tran.inctableau;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Preference keys for optional simplification of the input formula and of the generated automata.
 */
public class IncrementalTableauOptions extends Properties {
	private static final long serialVersionUID = 3774882497289421672L;
	
	/**
	 * Key for simplifying input formula.
	 */
	public static final String IncrementalTableauSimplifyFormulaKey;

	/**
	 * Key for simplifying generated Generalized Buchi Automaton.
	 */
	public static final String IncrementalTableauSimplifyNGBWKey;

	/**
	 * Key for simplifying generated Nondeterministic Buchi Automaton.
	 */
	public static final String IncrementalTableauSimplifyNBWKey;
	
	/**
	 * Key for simplifying generated projected Nondeterministic Buchi Automaton.
	 */
	public static final String IncrementalTableauSimplifyProjectedNBWKey;

	
	static {
		// All four simplifications are off by default. The defaults are registered only once this
		// class has been loaded.
		// assigned here, so that reading a key runs this block and sets its default
		IncrementalTableauSimplifyFormulaKey = "IncrementalTableauSimplifyFormula";
		IncrementalTableauSimplifyNGBWKey = "IncrementalTableauSimplifyNGBW";
		IncrementalTableauSimplifyNBWKey = "IncrementalTableauSimplifyNBW";
		IncrementalTableauSimplifyProjectedNBWKey = "IncrementalTableauSimplifyProjectedNBW";
		Preference.setDefault(IncrementalTableauSimplifyFormulaKey, false);
		Preference.setDefault(IncrementalTableauSimplifyNGBWKey, false);
		Preference.setDefault(IncrementalTableauSimplifyNBWKey, false);
		Preference.setDefault(IncrementalTableauSimplifyProjectedNBWKey, false);
	}
	
	public IncrementalTableauOptions() {
		super();
	}
	
	public IncrementalTableauOptions(Properties o) {
		super(o);
	}
}
