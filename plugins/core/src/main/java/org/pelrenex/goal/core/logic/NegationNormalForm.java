package org.pelrenex.goal.core.logic;

/**
 * A formula that can be put into negation normal form: negations stand only
 * in front of atomic propositions.
 */
public interface NegationNormalForm<T extends Logic> {
	public T getNegationNormalForm();
}
