/*
 * Supplies fresh, empty ACTL formulas under the display name "ACTL Formula", which toString also
 * returns.
 */
package org.pelrenex.goal.core.logic.actl;

import org.pelrenex.goal.core.EditableCreator;

public class ACTLCreator implements EditableCreator<ACTLFormula> {

	public ACTLCreator(){}
	
	@Override
	public ACTLFormula create() {
		return new ACTLFormula();
	}

	@Override
	public String getName() {
		return "ACTL Formula";
	}
	
	public String toString(){
		return getName();
	}
	
}
