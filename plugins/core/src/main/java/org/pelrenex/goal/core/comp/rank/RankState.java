/*
 * Represents a state either as a plain subset of states or as a ranked triple of a level ranking,
 * a set O and an optional turn. Whether a ranking is present decides what getS, isRanked and
 * toString use. Equality compares all four fields null-safely.
 */
package org.pelrenex.goal.core.comp.rank;

import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

public class RankState {
	private StateSet subset = null;
	private StateSet O = null;
	private LevelRanking f = null;
	/**
	 * A turn of -1 means no turn, and toString prints the turn only when it is zero or more.
	 */
	private int turn = -1;
	
	public RankState(){
		this.O = new StateSet();
		this.f = new LevelRanking();
	}
	
	/**
	 * Leaves the ranking null, so this state counts as unranked and getS returns the given set.
	 */
	public RankState(StateSet states){
		this.subset = states;
	}
	
	public RankState(int turn){
		this.O = new StateSet();
		this.f = new LevelRanking();
		this.turn = turn;
	}

	public RankState(LevelRanking f, StateSet O){
		this.O = O;
		this.f = f;
	}
	
	public RankState(LevelRanking f, StateSet O, int turn){
		this.O = O;
		this.f = f;
		this.turn = turn;
	}
	
	public Set<State> getS(){
		// For a ranked state, the states are the keys of its ranking, and the subset field is
		// ignored.
		return this.f == null ? this.subset : this.f.keySet();
	}
	
	public StateSet getO(){
		return this.O;
	}
	
	public LevelRanking getLevelRanking(){
		return this.f;
	}
	
	public int getTurn(){
		return this.turn;
	}
	
	public void setTurn(int turn){
		this.turn = turn;
	}
	
	public boolean isRanked(){
		if(this.f != null){
			return true;
		}
		return false;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		if(this.f == null){
			sb.append(this.subset.toString());
		}else{
			sb.append("(");
			sb.append(this.f.toString());
			sb.append(", ");
			sb.append(this.O.toString());
			if(this.turn >= 0){
				sb.append(", ");
				sb.append(this.turn);
			}
			sb.append(")");
		}
		
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		// Hashes the printed form, so states whose parts print the same hash alike.
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RankState){
			RankState s = (RankState)obj;
			
			return (((s.subset == null && this.subset == null) || (s.subset != null && s.subset.equals(this.subset))) &&
				   ((s.O == null && this.O == null) || (s.O != null && s.O.equals(this.O))) &&
				   ((s.f == null && this.f == null) || (s.f != null && s.f.equals(this.f))) &&
				   s.turn == this.turn);
		}
		
		return false;
	}

}
