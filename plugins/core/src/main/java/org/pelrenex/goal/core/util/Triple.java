/*
 * Holds three values fixed at construction and defines equality and hashing over all three in
 * order. This lets triples serve as set members and map keys, as in the key triples a TrinaryMap
 * collects.
 */
package org.pelrenex.goal.core.util;

import java.io.Serializable;

/**
 * An immutable triple of values. Two triples are equal when all three values are equal (null-safe).
 */
public class Triple<A, B, C> implements Serializable {
	private static final long serialVersionUID = 2710664338210745431L;

	private final A first;
	private final B second;
	private final C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public static <A, B, C> Triple<A, B, C> create(A first, B second, C third) {
		return new Triple<A, B, C>(first, second, third);
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}

	@Override
	public int hashCode() {
		// Folds the hashes in order with factor 31, counting null as 0, so equal triples hash
		// alike; three nulls give 0.
		int h = first == null ? 0 : first.hashCode();
		h = 31 * h + (second == null ? 0 : second.hashCode());
		return 31 * h + (third == null ? 0 : third.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Triple)) {
			return false;
		}
		Triple<?, ?, ?> t = (Triple<?, ?, ?>) obj;
		return eq(first, t.first) && eq(second, t.second) && eq(third, t.third);
	}

	/**
	 * Null-safe equality for each position: two nulls are equal, while null and non-null are not.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ", " + third + ")";
	}

}
