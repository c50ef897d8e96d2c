package org.pelrenex.goal.core.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A reduced ordered binary decision diagram package. A BDD is an int handle to a node; equal
 * functions have equal handles, so an implication holds exactly when its BDD is
 * {@link #getOne()}. Variables are ordered by creation, the first created at the top.
 */
public class EBDD {

	private static final int ZERO = 0, ONE = 1;
	private static final int AND = 0, OR = 1, IMP = 2;

	private int[] var, low, high;
	private int size = 0;
	private int vars = 0;
	private final Map<Long, Integer> unique = new HashMap<Long, Integer>();
	private final Map<Long, Integer> cache = new HashMap<Long, Integer>();

	/**
	 * @param size
	 *            the number of nodes room is made for at first; more are added when needed.
	 */
	public EBDD(int size) {
		int n = Math.max(size, 0) + 2;
		var = new int[n];
		low = new int[n];
		high = new int[n];
		// The terminals sit below every variable.
		var[ZERO] = var[ONE] = Integer.MAX_VALUE;
		this.size = 2;
	}

	public int getZero() {
		return ZERO;
	}

	public int getOne() {
		return ONE;
	}

	/**
	 * A new variable, below all earlier ones; returns the BDD of the variable itself.
	 */
	public int createVar() {
		return mk(vars++, ZERO, ONE);
	}

	/**
	 * The variable tested at the root of the BDD, e.g. the variable of a BDD made by
	 * {@link #createVar()}; Integer.MAX_VALUE for the constants.
	 */
	public int getVar(int bdd) {
		return var[bdd];
	}

	public int not(int u) {
		return imp(u, ZERO);
	}

	public int and(int u1, int u2) {
		return apply(AND, u1, u2);
	}

	public int or(int u1, int u2) {
		return apply(OR, u1, u2);
	}

	public int imp(int u1, int u2) {
		return apply(IMP, u1, u2);
	}

	private int mk(int v, int l, int h) {
		if (l == h) {
			return l;
		}
		// Exact while variables and nodes number less than 2^21 each.
		long key = ((long) v << 42) | ((long) l << 21) | h;
		Integer u = unique.get(key);
		if (u != null) {
			return u;
		}
		if (size == var.length) {
			var = Arrays.copyOf(var, size * 2);
			low = Arrays.copyOf(low, size * 2);
			high = Arrays.copyOf(high, size * 2);
		}
		var[size] = v;
		low[size] = l;
		high[size] = h;
		unique.put(key, size);
		return size++;
	}

	private int apply(int op, int u1, int u2) {
		if (u1 <= ONE && u2 <= ONE) {
			boolean b1 = u1 == ONE, b2 = u2 == ONE;
			boolean b = op == AND ? b1 && b2 : op == OR ? b1 || b2 : !b1 || b2;
			return b ? ONE : ZERO;
		}
		long key = ((long) op << 62) | ((long) u1 << 31) | u2;
		Integer r = cache.get(key);
		if (r != null) {
			return r;
		}
		int v = Math.min(var[u1], var[u2]);
		int l1 = var[u1] == v ? low[u1] : u1, h1 = var[u1] == v ? high[u1] : u1;
		int l2 = var[u2] == v ? low[u2] : u2, h2 = var[u2] == v ? high[u2] : u2;
		int res = mk(v, apply(op, l1, l2), apply(op, h1, h2));
		cache.put(key, res);
		return res;
	}

}
