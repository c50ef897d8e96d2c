/*
 * Maps each determinization method name the command accepts to a static method of Determinization.
 * Both overloads dispatch on the constant. The overload taking Properties forwards the options
 * only for SAFRA, MODIFIEDSAFRA and PITERMAN; for every other constant it calls the same method as
 * the option-less overload.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Determinization;
import org.pelrenex.goal.core.aut.fsa.FSA;

public enum DeterminizationAlgorithm {
	// Determinization
	CLASSIC,
	SAFRA,
	MODIFIEDSAFRA,
	MS,
	PITERMAN,
	LANDWEBER, BK09;
	
	/**
	 * Every constant has a case here, so ret is null only if a constant is added without one.
	 */
	public FSA determinize(FSA aut) throws IllegalArgumentException, UnsupportedException {
		FSA ret = null;
		switch (this) {
		case CLASSIC:
			ret = Determinization.toDFW(aut);
			break;
		case SAFRA:
			ret = Determinization.toDRWBySafra(aut);
			break;
		case MODIFIEDSAFRA:
			ret = Determinization.toDRWByModifiedSafra(aut);
			break;
		case MS:
			ret = Determinization.toDRWByMS(aut);
			break;
		case PITERMAN:
			ret = Determinization.toDPWByPiterman(aut);
			break;
		case LANDWEBER:
			ret = Determinization.toDBWByLandweber(aut);
			break;
		case BK09:
			ret = Determinization.toDBWByBK09(aut);
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * DeterminizationCommand calls this overload with options built from its -ht and -atl flags.
	 */
	public FSA determinize(FSA aut, Properties options) throws IllegalArgumentException, UnsupportedException {
		FSA ret = null;
		switch (this) {
		case CLASSIC:
			ret = Determinization.toDFW(aut);
			break;
		case SAFRA: 
			ret = Determinization.toDRWBySafra(aut, options);
			break;
		case MODIFIEDSAFRA: 
			ret = Determinization.toDRWByModifiedSafra(aut, options);
			break;
		case MS:
			ret = Determinization.toDRWByMS(aut);
			break;
		case PITERMAN:
			ret = Determinization.toDPWByPiterman(aut, options);
			break;
		case LANDWEBER:
			ret = Determinization.toDBWByLandweber(aut);
			break;
		case BK09:
			ret = Determinization.toDBWByBK09(aut);
			break;
		default: 
			break;
		}
		return ret;
	}
}
