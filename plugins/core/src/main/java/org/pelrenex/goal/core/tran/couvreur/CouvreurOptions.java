package org.pelrenex.goal.core.tran.couvreur;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

/**
 * Options of Couvreur algorithm.
 */
public class CouvreurOptions extends Properties {
	/** The generated serial ID **/
	private static final long serialVersionUID = 2907372868893880L;
	
	/** If the formula is simplified. **/
	public static final String SimplifyFormulaKey;
	/** If the result NTGBA is further reduced by removing small acceptance sets. **/
	public static final String SupersetReductionKey;
	/** If the result BA is simplified. **/
	public static final String SimplifyNBWKey;

	static {
		// These defaults are registered once, when the class is loaded, so every key has a value
		// before any option is read. All three steps stay off until the user enables them.
		// assigned here, so that reading a key runs this block and sets its default
		SimplifyFormulaKey = "CouvreurSimplifyFormula";
		SupersetReductionKey = "CouvreurSupersetReduction";
		SimplifyNBWKey = "CouvreurSimplifyNBW";
		Preference.setDefault(SimplifyFormulaKey, false);
		Preference.setDefault(SupersetReductionKey, false);
		Preference.setDefault(SimplifyNBWKey, false);
	}

	/**
	 * Base constructor.
	 */
	public CouvreurOptions() {
	}

	/**
	 * Construct from an existing option.
	 * @param o
	 */
	public CouvreurOptions(Properties o) {
		// Builds these options from the entries of o.
		super(o);
	}

}
