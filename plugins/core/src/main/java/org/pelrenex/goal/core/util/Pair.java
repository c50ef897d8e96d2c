package org.pelrenex.goal.core.util;

import java.io.Serializable;

/**
 * A mutable pair of two values. Two pairs are equal when both their left and right values are
 * equal (null-safe), so pairs can serve as keys of hash maps and sets.
 */
public class Pair<L, R> implements Serializable {
	private static final long serialVersionUID = -3512849276342155791L;

	private L left;
	private R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public static <L, R> Pair<L, R> create(L left, R right) {
		return new Pair<L, R>(left, right);
	}

	public L getLeft() {
		return left;
	}

	public void setLeft(L left) {
		this.left = left;
	}

	public R getRight() {
		return right;
	}

	public void setRight(R right) {
		this.right = right;
	}

	@Override
	public int hashCode() {
		return 31 * (left == null ? 0 : left.hashCode()) + (right == null ? 0 : right.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) obj;
		return (left == null ? p.left == null : left.equals(p.left)) && (right == null ? p.right == null : right.equals(p.right));
	}

	/**
	 * Written as "(left, right)".
	 */
	@Override
	public String toString() {
		return "(" + left + ", " + right + ")";
	}

}
