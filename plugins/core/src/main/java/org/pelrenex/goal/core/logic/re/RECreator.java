/*
 * Supplies new, empty regular expressions under the display name "Regular Expression", which
 * toString also returns.
 */
package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.EditableCreator;

public class RECreator implements EditableCreator<EditableRE> {

	@Override
	public EditableRE create() {
		return new EditableRE();
	}

	@Override
	public String getName() {
		return "Regular Expression";
	}

	@Override
	public String toString() {
		return getName();
	}

}
