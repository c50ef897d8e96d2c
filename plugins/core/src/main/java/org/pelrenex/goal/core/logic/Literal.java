package org.pelrenex.goal.core.logic;

/**
 * An input symbol, either unnegative variable such as p, or a negative variable
 * such as \neg p.
 */
public class Literal {
	/** Variable */
	private Proposition prop;
	/** Whether this literal is negative */
	private boolean neg;

	/**
	 * Create an unnegative input symbol, for example var = p
	 * 
	 * @param var
	 *            variable
	 */
	public Literal(Proposition var) {
		this(var, false);
	}

	/**
	 * Create a literal with embedded variable, for example p, \neg p.
	 * 
	 * @param var
	 *            variable
	 * @param n
	 *            whether this variable of this literal is negative
	 */
	public Literal(Proposition var, boolean n) {
		prop = var;
		neg = n;
	}

	/**
	 * get the embedded variable
	 * 
	 * @return the embedded variable
	 */
	public Proposition getProposition() {
		return prop;
	}

	/**
	 * set the embedded variable
	 * 
	 * @param lab
	 *            the embedded variable
	 */
	public void setProposition(Proposition lab) {
		prop = lab;
	}

	/**
	 * Is this variable of this literal negative
	 * 
	 * @return true if this is literal is negative, otherwise false
	 */
	public boolean isNegative() {
		return neg;
	}

	/**
	 * set whether this variable of this literal is negative
	 * 
	 * @param negation
	 *            if this variable of this literal is negative
	 */
	public void setNegative(boolean negation) {
		neg = negation;
	}

	/**
	 * get the hash code of this literal, based on its String form
	 * 
	 * @return the hash code of this literal
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}

	/**
	 * get this literal in String
	 * 
	 * @return this literal in String
	 */
	public String toString() {
		// Negative literals print with a "~" prefix. A null proposition throws
		// NullPointerException here and in hashCode.
		if (neg) {
			return "~" + prop.toString();
		} else {
			return prop.toString();
		}
	}

	/**
	 * get the literal written in String, the reverse of {@link #toString()}: a "~" prefix makes it
	 * negative
	 * 
	 * @param str
	 *            the literal in String, for example p or ~p
	 * @return the literal
	 */
	public static Literal fromString(String str) {
		str = str.trim();
		if (str.startsWith("~")) {
			return new Literal(new Proposition(str.substring(1).trim()), true);
		}
		return new Literal(new Proposition(str));
	}

	/**
	 * test if two literals equal
	 */
	public boolean equals(Object anObject) {
		if (anObject instanceof Literal) {
			Literal lit = (Literal) anObject;
			if (!prop.equals(lit.getProposition())) {
				return false;
			}

			if (neg && lit.isNegative()) {
				return true;
			}

			if (!neg && !lit.isNegative()) {
				return true;
			}

			return false;
		}
		return false;
	}
}
