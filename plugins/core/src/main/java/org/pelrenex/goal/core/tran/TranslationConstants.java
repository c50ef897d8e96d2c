/*
 * Defines the option-name suffixes and default values for the translators' simplification
 * switches, and reads those switches from a Properties object. Each isX method looks for any key
 * ending with its suffix, so an algorithm-specific key such as ExtendedGPVWSimplifyNBW is found
 * without the reader knowing the prefix.
 */
package org.pelrenex.goal.core.tran;

import org.pelrenex.goal.core.Properties;

public class TranslationConstants {
	private static final long serialVersionUID = 2243441079219055263L;

	public static final String SimplifyFormulaSuffix = "SimplifyFormula";
	public static final boolean DefaultSimplifyFormula = false;
	public static final String SimplifyNGBWSuffix = "SimplifyNGBW";
	public static final boolean DefaultSimplifyNGBW = false;
	public static final String SimplifyNBWSuffix = "SimplifyNBW";
	public static final boolean DefaultSimplifyNBW = false;
	public static final String SimplifyProjectedNBWSuffix = "SimplifyProjectedNBW";
	public static final boolean DefaultSimplifyProjectedNBW = false;
	public static final String SupersetReductionSuffix = "SupersetReduction";
	public static final boolean DefaultSupersetReduction = false;
	
	
	/**
	 * Returns the value of the first key, in keySet iteration order, that ends with the suffix. If
	 * two algorithms' keys with the same suffix are both present, which one is used depends on
	 * that order. With no matching key, including empty options, the default is returned.
	 */
	private static boolean getProperty(Properties options, String suffix, boolean def){
		for(Object k: options.keySet()){
			if(k.toString().endsWith(suffix)){
				return options.getPropertyAsBoolean(k.toString());
			}
		}
		return def;
	}
	
	public static boolean isSimplifyFormula(Properties options){
		return getProperty(options, SimplifyFormulaSuffix, DefaultSimplifyFormula);
	}
	
	public static boolean isSimplifyNGBW(Properties options){
		return getProperty(options, SimplifyNGBWSuffix, DefaultSimplifyNGBW);
	}

	public static boolean isSimplifyNBW(Properties options){
		return getProperty(options, SimplifyNBWSuffix, DefaultSimplifyNBW);
	}
	
	public static boolean isSimplifyProjectedNBW(Properties options){
		return getProperty(options, SimplifyProjectedNBWSuffix, DefaultSimplifyProjectedNBW);
	}	

	public static boolean isSupersetReduction(Properties options){
		return getProperty(options, SupersetReductionSuffix, DefaultSupersetReduction);
	}
}
