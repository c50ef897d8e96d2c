package org.pelrenex.goal.core.util;

/**
 * A partial order, as used by {@link Lattice}.
 */
public interface Order<T> {

	/**
	 * Whether n is less than or equal to m.
	 */
	public boolean le(T n, T m);

}
