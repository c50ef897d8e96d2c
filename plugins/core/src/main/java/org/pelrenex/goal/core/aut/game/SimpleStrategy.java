/*
 * Maps each state ID to one chosen successor, and a later choice for the same state overwrites the
 * earlier one; getSuccessor throws NullPointerException when no choice is stored.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;

public class SimpleStrategy extends HashMap<Integer, Integer> {

	private static final long serialVersionUID = 1292360553018854096L;

	public SimpleStrategy() {
		super();
	}

	public SimpleStrategy(SimpleStrategy strategy) {
		this();
		addStrategy(strategy);
	}

	public void addStrategy(SimpleStrategy s) {
		this.putAll(s);
	}

	public void addSuccessor(int s, int t) {
		put(s, t);
	}

	public int getSuccessor(int s) {
		return get(s);
	}

}
