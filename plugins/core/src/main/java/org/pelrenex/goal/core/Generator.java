package org.pelrenex.goal.core;

/**
 * Generates objects, e.g. random automata or formulae, as its options say.
 */
public interface Generator<T> {

	/**
	 * The options read by {@link #generate()}; callers add their settings to them.
	 */
	public Properties getOptions();

	/**
	 * @throws GenerationException
	 *             if no object can be generated from the options.
	 */
	public T generate() throws GenerationException;

}
