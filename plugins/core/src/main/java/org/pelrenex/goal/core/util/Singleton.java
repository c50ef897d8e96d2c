package org.pelrenex.goal.core.util;

/**
 * A holder of at most one value, which may be set from several threads.
 */
public class Singleton<T> {

	private volatile T value = null;

	public T get() {
		return value;
	}

	public void set(T t) {
		value = t;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
