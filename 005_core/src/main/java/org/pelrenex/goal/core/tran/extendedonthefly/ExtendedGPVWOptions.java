/*
 * Holds the option keys of the extended GPVW translation and passes each key with its default to
 * Preference.setDefault once, when the class is initialized. There is one key for each of the
 * formula, NGBW, NBW and projected NBW simplification steps. Each key ends with the matching
 * suffix in TranslationConstants, so the suffix lookup there finds values stored under these keys.
 * The second constructor hands an existing Properties to the parent constructor.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.tran.TranslationConstants;

public class ExtendedGPVWOptions extends Properties {
	private static final long serialVersionUID = 4508747752678604976L;

	public static final String ExtendedGPVWSimplifyFormulaKey = "ExtendedGPVWSimplifyFormula";
	
	public static final String ExtendedGPVWSimplifyNGBWKey = "ExtendedGPVWSimplifyNGBW";
	public static final String ExtendedGPVWSimplifyNBWKey = "ExtendedGPVW" + TranslationConstants.SimplifyNBWSuffix;
	public static final String ExtendedGPVWSimplifyProjectedNBWKey = "ExtendedGPVWSimplifyProjectedNBW";
	
	static{
		Preference.setDefault(ExtendedGPVWSimplifyFormulaKey, TranslationConstants.DefaultSimplifyFormula);
		Preference.setDefault(ExtendedGPVWSimplifyNGBWKey, TranslationConstants.DefaultSimplifyNGBW);
		Preference.setDefault(ExtendedGPVWSimplifyNBWKey, TranslationConstants.DefaultSimplifyNBW);
		Preference.setDefault(ExtendedGPVWSimplifyProjectedNBWKey, TranslationConstants.DefaultSimplifyProjectedNBW);
	}	
	
	public ExtendedGPVWOptions(){
		super();
	}
	
	public ExtendedGPVWOptions(Properties o){
		super(o);
	}	
}
