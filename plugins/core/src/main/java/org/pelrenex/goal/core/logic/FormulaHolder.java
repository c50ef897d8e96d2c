/*
 * Holds a formula as raw text and parses it with the given parser on every getFormula call, so a
 * ParseException surfaces only then. Setting the text fires a "Dirty" editable event so listeners
 * learn of the change.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;

public abstract class FormulaHolder<T extends Logic> extends AbstractEditable {

	private static final long serialVersionUID = 5696027554609959450L;

	protected String formula = "";
	private FormulaParser<T> parser = null;

	public FormulaHolder(FormulaParser<T> parser) {
		this.parser = parser;
	}

	public void setFormulaString(String f) {
		formula = f;
		fireEditableEvent(new EditableEvent(this, "Dirty", true));
	}

	public String getFormulaString() {
		return formula;
	}

	public T getFormula() throws ParseException {
		return parser.parse(getFormulaString());
	}

	public String toString() {
		return formula;
	}
}
