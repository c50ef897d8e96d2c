/*
 * Maps states to integer ranks, ordered by StateComparator, and tests whether a ranking is tight
 * or, against a given accepting set, maximal.
 */
package org.pelrenex.goal.core.comp.rank;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateComparator;
import org.pelrenex.goal.core.aut.StateSet;

public class LevelRanking extends TreeMap<State, Integer>{

	private static final long serialVersionUID = 1342548849326425388L;
	
	private static final StateComparator c = new StateComparator();
	
	public LevelRanking(){
		super(c);
	}
	
	public LevelRanking(LevelRanking r){
		super(c);
		this.putAll(r);
	}
	
	/**
	 * Starts at 0, so an empty ranking has rank 0.
	 */
	public int getRank(){
		int max = 0;
		for(int i : values())
			max = Math.max(max, i);
		return max;
	}
	
	/**
	 * For example, maximum 5 is tight only if ranks 1 and 3 both occur; an empty ranking is never
	 * tight.
	 */
	public boolean isTight(){
		Collection<Integer> values = values();
		int rank = getRank();
		// Rank should be odd.
		if(rank % 2 == 0)
			return false;
		for(int i=1;i<rank;i+=2){
			if(!values.contains(i))
				return false;
		}
		return true;
	}
	
	public boolean isMaximal(StateSet accepting){
		int rank = getRank();
		// tbc holds the odd ranks below the maximum; each non-maximal non-accepting state must
		// remove a distinct one, and all must be removed.
		Set<Integer> tbc = new HashSet<Integer>();
		for(int i=1;i<rank;i+=2)
			tbc.add(i);
		
		for(State state : keySet()){
			int r = get(state);
			if(accepting.contains(state)){
				// Accepting states should have the rank just below the maximum.
				if(r != rank - 1)
					return false;
			}else{
				// Other ranks below the maximum must each be a distinct odd rank.
				if(r != rank){
					if(tbc.contains(r))
						tbc.remove(r);
					else
						return false;
				}
			}
		}
		
		return tbc.isEmpty();
	}

}
