/*
 * Turns formula text into a logic object of type T, throwing ParseException on bad input.
 */
package org.pelrenex.goal.core.logic;

public abstract class FormulaParser<T extends Logic> {
	
	public abstract T parse(String s) throws ParseException;

}
