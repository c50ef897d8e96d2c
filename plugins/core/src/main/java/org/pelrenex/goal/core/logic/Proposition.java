/*
 * Propositions are compared, hashed and ordered by name alone. Every non-null name given through
 * the constructor or setName is added to a shared static set, and newInstance reads that set to
 * produce a name not yet used.
 */
package org.pelrenex.goal.core.logic;

import java.io.Serializable;

import org.pelrenex.goal.core.util.HashSet;

public class Proposition implements Cloneable, Comparable<Proposition>, Serializable {

	private static HashSet<String> names = new HashSet<String>();
	private static int counter = -1;
	private static String prefix = "p";

	public static final Proposition TRUE = new Proposition("True");
	public static final Proposition FALSE = new Proposition("False");
	public static final Proposition Lambda = new Proposition("λ");
	public static final Proposition Epsilon = new Proposition("ϵ");

	private String name = null;

	public Proposition(String n) {
		if (n != null) {
			names.add(n);
		}
		name = n;
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		if (n != null) {
			names.add(n);
		}
		name = n;
	}

	/**
	 * The counter is shared across calls and never reset, so successive calls give p0, p1 and so
	 * on, skipping taken names.
	 */
	public static Proposition newInstance() {
		String str = null;
		do {
			str = prefix + (++counter);
		} while (names.contains(str));
		return new Proposition(str);
	}

	/**
	 * The local counter restarts at 0 on each call, but the constructor registers each result, so
	 * two calls with prefix q give q0 and then q1.
	 */
	public static Proposition newInstance(String prefix) {
		String str = null;
		int counter = -1;
		do {
			str = prefix + (++counter);
		} while (names.contains(str));
		return new Proposition(str);
	}

	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj instanceof Proposition) {
			Proposition p = (Proposition) obj;
			ret = this.getName().equals(p.getName());
		}
		return ret;
	}

	public int hashCode() {
		return name == null ? -1 : name.hashCode();
	}

	public String toString() {
		return name;
	}

	public Proposition clone() {
		return new Proposition(getName());
	}

	@Override
	public int compareTo(Proposition o) {
		return getName().compareTo(o.getName());
	}

}
