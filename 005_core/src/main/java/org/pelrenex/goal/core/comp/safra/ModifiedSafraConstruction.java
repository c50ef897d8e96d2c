/*
 * Runs the Safra complementation with the modified flag set, so it uses the modified NBW-to-DRW
 * conversion.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Modified safra's construction.
 *
 */
public class ModifiedSafraConstruction extends SafraConstruction {
	public ModifiedSafraConstruction(FSA aut) {
		super(aut, true);
	}
	
	public ModifiedSafraConstruction(FSA aut, ModifiedSafraOptions options) {
		super(aut, options, true);
	}
}
