/*
 * Holds a winning region of state IDs and a winning strategy for each player, as one
 * SimpleWinningPair. The set methods store the given objects directly, replacing the player's
 * entry or one of its halves. The add methods merge into the player's pair, creating an empty pair
 * first. Getters for a player with no entry return new empty objects that are not stored.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SimpleSolution {

	private Map<GamePlayer, SimpleWinningPair> map = new HashMap<GamePlayer, SimpleWinningPair>();

	public SimpleSolution() {
	}

	/**
	 * Copies by merging into fresh pairs, so the new solution shares no region set or strategy
	 * with the old one and has an entry for every player.
	 */
	public SimpleSolution(SimpleSolution solution) {
		addSolution(solution);
	}

	public void set(GamePlayer player, Set<Integer> region,
			SimpleStrategy strategy) {
		map.put(player, new SimpleWinningPair(region, strategy));
	}

	public void set(GamePlayer player, SimpleWinningPair pair) {
		set(player, pair.getWinningRegion(), pair.getWinningStrategy());
	}

	/**
	 * Regions are merged by union and strategies by putAll, so where both choose for the same
	 * state the added choice wins.
	 */
	public void add(GamePlayer player, Set<Integer> region,
			SimpleStrategy strategy) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			pair = new SimpleWinningPair();
			map.put(player, pair);
		}
		pair.getWinningRegion().addAll(region);
		pair.getWinningStrategy().addStrategy(strategy);
	}

	public void add(GamePlayer player, SimpleWinningPair pair) {
		add(player, pair.getWinningRegion(), pair.getWinningStrategy());
	}

	public void addSolution(SimpleSolution solution) {
		for (GamePlayer player : GamePlayer.values()) {
			add(player, solution.getWinningRegion(player),
					solution.getWinningStrategy(player));
		}
	}

	/**
	 * When an entry exists, the stored set itself is returned, so changes to it affect this
	 * solution.
	 */
	public Set<Integer> getWinningRegion(GamePlayer player) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			return new HashSet<Integer>();
		}
		return pair.getWinningRegion();
	}

	public void addWinningRegion(GamePlayer player, Set<Integer> region) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			pair = new SimpleWinningPair();
			map.put(player, pair);
		}
		pair.getWinningRegion().addAll(region);
	}

	/**
	 * An existing pair keeps its strategy, and only the region is replaced.
	 */
	public void setWinningRegion(GamePlayer player, Set<Integer> region) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			pair = new SimpleWinningPair(region, new SimpleStrategy());
			map.put(player, pair);
		} else {
			pair.setLeft(region);
		}
	}

	public SimpleStrategy getWinningStrategy(GamePlayer player) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			return new SimpleStrategy();
		}
		return pair.getWinningStrategy();
	}

	public void addWinningStrategy(GamePlayer player, SimpleStrategy strategy) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			pair = new SimpleWinningPair();
			map.put(player, pair);
		}
		pair.getWinningStrategy().addStrategy(strategy);
	}

	public void setWinningStrategy(GamePlayer player, SimpleStrategy strategy) {
		SimpleWinningPair pair = map.get(player);
		if (pair == null) {
			pair = new SimpleWinningPair(new HashSet<Integer>(), strategy);
			map.put(player, pair);
		} else {
			pair.setRight(strategy);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Solutions are equal when their player maps are equal, so a player with an empty pair
		// differs from a player with no entry.
		if (obj instanceof SimpleSolution) {
			SimpleSolution s = (SimpleSolution) obj;
			return map.equals(s.map);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public String toString() {
		return map.toString();
	}

}
