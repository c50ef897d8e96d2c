/*
 * Maps each determinization algorithm a command can select to one static conversion in
 * Determinization and runs it on a given automaton. Both determinize methods dispatch on the
 * constant with a switch. The second method differs only for SAFRA and MODIFIEDSAFRA, which pass
 * an options object on; every other constant ignores the options.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Determinization;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraOptions;
import org.pelrenex.goal.core.comp.safra.SafraOptions;

public enum DeterminizationAlgorithm {
    	
	CLASSIC,
	SAFRA,
	MODIFIEDSAFRA,
	MS,
	PITERMAN,
	LANDWEBER;

	/**
	 * Returns null only if no case matches, which cannot happen while each of the six constants
	 * has its own case.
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
				ret = Determinization.toDBW(aut);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	public FSA determinize(FSA aut, Properties options) throws IllegalArgumentException, UnsupportedException {
		FSA ret = null;
		
		switch (this) {
		case CLASSIC:
			ret = Determinization.toDFW(aut);
			break;
		case SAFRA:
			// Reuses the options object when it already is a SafraOptions; otherwise the generic
			// Properties is handed to the SafraOptions constructor, so the Safra call still gets
			// the type it expects.
			SafraOptions so = null;
			if (options instanceof SafraOptions) {
				so = (SafraOptions) options;
			} else {
				so = new SafraOptions(options);
			}
			ret = Determinization.toDRWBySafra(aut, so);
			break;
		case MODIFIEDSAFRA:
			ModifiedSafraOptions mso = null;
			if (options instanceof ModifiedSafraOptions) {
				mso = (ModifiedSafraOptions) options;
			} else {
				mso = new ModifiedSafraOptions(options);
			}
			ret = Determinization.toDRWByModifiedSafra(aut, mso);
			break;
		case MS:
			ret = Determinization.toDRWByMS(aut);
			break;
		case PITERMAN:
			ret = Determinization.toDPWByPiterman(aut);
			break;
		case LANDWEBER:
			ret = Determinization.toDBW(aut);
			break;
		default:
			break;
		}
		
		return ret;
	}

}
