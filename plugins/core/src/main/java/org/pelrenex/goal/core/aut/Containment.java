package org.pelrenex.goal.core.aut;

/**
 * A language containment test: is the language of the first argument contained in the
 * language of the second?
 * 
 * @param <A1> the type of the first argument.
 * @param <A2> the type of the second argument.
 * @param <C> the type of the counterexample.
 */
public interface Containment<A1, A2, C> {

	public ContainmentResult<C> isContained(A1 a1, A2 a2);

}
