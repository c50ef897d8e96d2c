package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Determinizes an NBW into a DRW by the construction named by the option O_ALGORITHM: "Safra",
 * "ModifiedSafra" or "MS" (Muller-Schupp).
 */
public class NBW2DRW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public static final String O_ALGORITHM;

	static {
		// Assigned here, not as constants, so that reading a key loads this class and sets the defaults.
		O_ALGORITHM = "NBW2DRWAlgorithm";
		Preference.setDefault(O_ALGORITHM, "Safra");
	}

	private final Properties options;

	public NBW2DRW() {
		this(new Properties());
	}

	public NBW2DRW(Properties options) {
		this.options = options;
	}

	/**
	 * An unknown algorithm name throws IllegalArgumentException, as does an input that is not an
	 * NBW.
	 */
	@Override
	public FSA convert(FSA nbw) {
		String alg = options.getProperty(O_ALGORITHM);
		if ("Safra".equals(alg)) {
			return Determinization.toDRWBySafra(nbw);
		} else if ("ModifiedSafra".equals(alg)) {
			return Determinization.toDRWByModifiedSafra(nbw);
		} else if ("MS".equals(alg)) {
			return Determinization.toDRWByMS(nbw);
		}
		throw new IllegalArgumentException("Unknown algorithm for NBW to DRW: " + alg);
	}
}
