package org.pelrenex.goal.core;

/**
 * An algorithm that turns an object of type S into an equivalent one of type T, e.g. a parity
 * automaton into a B&uuml;chi automaton.
 */
public interface Conversion<S, T> extends Algorithm {

	/**
	 * @throws UnsupportedException
	 *             if the input is not of a kind the conversion handles.
	 */
	public T convert(S s) throws UnsupportedException;

}
