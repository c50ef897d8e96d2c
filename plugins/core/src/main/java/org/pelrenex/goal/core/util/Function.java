package org.pelrenex.goal.core.util;

/**
 * A mapping from values of type A to values of type B.
 */
public interface Function<A, B> {

	public B apply(A a);

}
