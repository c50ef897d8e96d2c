/*
 * Supplies new empty EditableORE objects for editing, under a fixed display name that toString
 * also returns.
 */
package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.EditableCreator;

public class ORECreator implements EditableCreator<EditableORE> {

	public EditableORE create() {
		return new EditableORE();
	}

	public String getName() {
		return "\u03C9-Regular Expression";
	}

	public String toString() {
		return getName();
	}

}
