package org.pelrenex.goal.core;

/**
 * A generator that keeps its options in a set of its own, which starts empty; options not set
 * there fall back to their preferences.
 */
public abstract class AbstractGenerator<T> implements Generator<T> {

	private final Properties options = new Properties();

	@Override
	public Properties getOptions() {
		return options;
	}

}
