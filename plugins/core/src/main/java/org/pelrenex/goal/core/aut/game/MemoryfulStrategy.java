package org.pelrenex.goal.core.aut.game;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.GraphicComponentComparator;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * Implements a memoryful strategy for a particular player.
 * 
 */
public class MemoryfulStrategy implements Strategy<List<GameState>> {

	/**
	 * Successor sets are kept per pair of current state and history.
	 */
	private BinaryMap<GameState, List<GameState>, Collection<GameState>> map = new BinaryMap<GameState, List<GameState>, Collection<GameState>>();

	/**
	 * Adds a successor state <code>succ</code> of a current state <code>s</code>
	 * with a list of previous history states.
	 * 
	 */

	public void addSuccessor(GameState s, List<GameState> history, GameState succ) {
		Collection<GameState> gs = map.get(s, history);
		if (gs == null) {
			// A comparator-ordered set drops duplicate successors and keeps their order stable.
			gs = new TreeSet<GameState>(new GraphicComponentComparator());
			map.put(s, history, gs);
		}
		gs.add(succ);
	}

	@Override
	public Collection<GameState> getSuccessors(GameState s, List<GameState> history) {
		// Returns null for a state and history pair that was never added.
		return map.get(s, history);
	}

}
