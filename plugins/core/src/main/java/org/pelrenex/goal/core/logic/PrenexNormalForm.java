package org.pelrenex.goal.core.logic;

/**
 * A formula that can be put into prenex normal form: all quantifiers stand in
 * front of a quantifier-free matrix.
 */
public interface PrenexNormalForm<T extends Logic> {
	public T getPrenexNormalForm();

	public boolean isPrenexNormalForm();
}
