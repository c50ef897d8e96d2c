/*
 * Holds one state of a rank-based construction over a source automaton: a set S, a set O, a rank
 * per state of S, and an optional turn number. Equality and hashing both come from the toString
 * text, so two objects with the same printed content are equal, and changing a RankState after
 * using it as a hash key changes its hash. clone copies the sets and the rank map so the copy can
 * be edited on its own.
 */
package org.pelrenex.goal.core.comp.rank;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class RankState implements Cloneable {
	private FSA source_automaton = null;
	private StateSet setS = null;
	private StateSet setO = null;
	/**
	 * Starts as an empty map; setContent and setRankFun store the given map itself, not a copy.
	 */
	private Map<State, Integer> rank_fun = new HashMap<State, Integer>();
	private int turn = 0;
	private boolean turnwise = false;
	
	public RankState(FSA source_automaton) {
		this.source_automaton = source_automaton;
	}
	
	public FSA getSourceAutomaton() {
		return this.source_automaton;
	}
	
	public void setContent(StateSet s, StateSet o, Map<State, Integer> rank) {
		this.setS = s;
		this.setO = o;
		this.rank_fun = rank;
	}
	
	/**
	 * Unlike the three-argument form, this also sets turnwise, so toString then appends the turn.
	 */
	public void setContent(StateSet s, StateSet o, Map<State, Integer> rank, int i) {
		this.setContent(s, o, rank);
		this.turn = i;
		this.turnwise = true;
	}

	public void setSetS(StateSet s) {
		this.setS = s;
	}

	public Set<State> getSetS() {
		return this.setS;
	}

	public void setSetO(StateSet o) {
		this.setO = o;
	}

	public Set<State> getSetO() {
		return this.setO;
	}

	public void setRankFun(Map<State, Integer> rank) {
		this.rank_fun = rank;
	}

	public Map<State, Integer> getRankFun() {
		return this.rank_fun;
	}

	public void setTurn(int t) {
		this.turn = t;
	}

	public int getTurn() {
		return this.turn;
	}

	public void setTurnwise(boolean b) {
		this.turnwise = b;
	}

	public boolean isTurnwise() {
		return this.turnwise;
	}

	/**
	 * Formats the states of S with their ranks, the set O and, if turnwise, the turn.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("({");
		boolean first = true;
		// Both setS and setO must be set before formatting; the text follows setS's iteration
		// order. Example: S={q0,q1} with ranks 2 and 0 and turn 1 gives "({q0:2, q1:0},<O>,1)".
		for (State e : this.setS) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			// A state of S with no entry in rank_fun prints as "null".
			sb.append(e.getDisplayName() + ":" + this.rank_fun.get(e));
		}
		sb.append("},");
		sb.append(this.setO.toString());
		if (this.turnwise) {
			sb.append(","+this.turn);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * The hashcode is determined by its formatted string representation.
	 */
	public int hashCode() {
		// Rebuilds the whole string on every call.
		return this.toString().hashCode();
	}

	/**
	 * The equality is determined by its formatted string representation.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RankState) {
			RankState s = (RankState) obj;
			return s.toString().equals(this.toString());
		} else
			return false;
	}

	/**
	 * Makes a deep copy of the current rank state object.
	 */
	public RankState clone() {
		RankState state = new RankState(this.getSourceAutomaton());
		state.setSetS(this.setS.clone());
		state.setSetO(this.setO.clone());
		// The map is new, but its State keys, like the source automaton, are shared with the
		// original.
		state.setRankFun(new HashMap<State, Integer>(this.rank_fun));
		state.setTurn(this.turn);
		state.setTurnwise(this.turnwise);
		return state;
	}
}
