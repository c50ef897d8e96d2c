/*
 * Pairs a winning region of state IDs, kept on the left, with a winning strategy on the right; the
 * no-argument constructor starts both empty.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.util.Pair;

public class SimpleWinningPair extends Pair<Set<Integer>, SimpleStrategy> {

	public SimpleWinningPair() {
		super(new HashSet<Integer>(), new SimpleStrategy());
	}

	public SimpleWinningPair(Set<Integer> set, SimpleStrategy strategy) {
		super(set, strategy);
	}

	public Set<Integer> getWinningRegion() {
		return getLeft();
	}

	public void setWinningRegion(Set<Integer> region) {
		setLeft(region);
	}

	public SimpleStrategy getWinningStrategy() {
		return getRight();
	}

	public void setWinningStrategy(SimpleStrategy strategy) {
		setRight(strategy);
	}

	public static SimpleWinningPair create(Set<Integer> region,
			SimpleStrategy strategy) {
		return new SimpleWinningPair(region, strategy);
	}

}
