package org.pelrenex.goal.core.util;

/**
 * The operations of a semiring over T that {@link Matrix} computes with: plus and multiply with
 * their neutral elements zero and one.
 */
public interface Semiring<T> {

	public Class<? extends T> getElementType();

	public T plus(T t1, T t2);

	public T multiply(T t1, T t2);

	public T getZero();

	public T getOne();

}
