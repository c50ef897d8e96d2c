package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of the conversion from NTGBW to NBW.
 */
public class NTGBW2NBWOptions extends Properties {
	private static final long serialVersionUID = -1503374802517781066L;

	/** The conversion algorithm: "LTL2BA" or "LTL2BUCHI". **/
	public static final String NTGBW2NBWAlgorithmKey;
	/** If dead states are removed before equivalent NBW states are merged. **/
	public static final String ReduceBeforeMergeKey;

	static {
		// Assigned here, not as constants, so that reading a key loads this class and sets the defaults.
		NTGBW2NBWAlgorithmKey = "NTGBW2NBWAlgorithm";
		ReduceBeforeMergeKey = "NTGBW2NBWReduceBeforeMerge";
		Preference.setDefault(NTGBW2NBWAlgorithmKey, "LTL2BA");
		Preference.setDefault(ReduceBeforeMergeKey, false);
	}
}
