package org.pelrenex.goal.core.util;

/**
 * A condition on objects, used to pick the objects that satisfy it.
 */
public interface FilterRule<T> {

	public boolean isSatisfied(T obj);

}
