package org.pelrenex.goal.core.util;

/**
 * Gives the name under which an element is shown, e.g. in the DOT output of a {@link Lattice}.
 */
public interface Namer<T> {

	public String getName(T n);

}
