/*
 * Gives the editor new QPTLFormula objects from the no-argument constructor, labelled "QPTL
 * Formula" by both getName and toString.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.EditableCreator;

/**
 * QPTL formula editor creator
 */
public class QPTLCreator implements EditableCreator<QPTLFormula> {

	@Override
	public QPTLFormula create() {
		return new QPTLFormula();
	}

	@Override
	public String getName() {
		return "QPTL Formula";
	}
	
	@Override
	public String toString(){
		return getName();
	}

}
