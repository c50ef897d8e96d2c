/*
 * Stores a history-dependent strategy in a map keyed by both the current game state and the list
 * of earlier states. Each pair maps to the set of successors chosen for it.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.GraphComponentComparator;
import org.pelrenex.goal.core.util.BinaryMap;

public class MemoryfulStrategy implements Strategy<List<GameState>> {

	private BinaryMap<GameState, List<GameState>, Collection<GameState>> map;
	
	public MemoryfulStrategy() {
		map = new BinaryMap<GameState, List<GameState>, Collection<GameState>>();
	}
	
	public void addSuccessor(GameState s, List<GameState> history, GameState succ) {
		Collection<GameState> gs = map.get(s, history);
		if( gs == null ) {
			// The successor set is made on first use. The comparator folds repeated additions of
			// the same successor into one entry.
			gs = new TreeSet<GameState>(new GraphComponentComparator());
			map.put(s, history, gs);
		}
		gs.add(succ);
	}
	
	@Override
	public Collection<GameState> getSuccessors(GameState s, List<GameState> history) {
		return map.get(s, history);
	}

}
