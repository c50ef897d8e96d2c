package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.onemind.commons.java.util.StringUtils;

/**
 * A list of states in order. compareTo puts shorter lists first and compares equal-length lists by
 * state ID, position by position.
 */
public class StateList extends ArrayList<State> implements Cloneable, Comparable<StateList> {
	private static final long serialVersionUID = -2851249701710369080L;

	public StateList() {
	}

	public StateList(State... states) {
		addAll(Arrays.asList(states));
	}

	public StateList(Collection<State> states) {
		addAll(states);
	}

	/**
	 * Returns a new StateList holding the same states, not a view, so later changes to either list
	 * do not affect the other.
	 */
	public StateList subList(int fromIndex, int toIndex) {
		StateList list = new StateList();
		list.addAll(super.subList(fromIndex, toIndex));
		return list;
	}

	public StateList clone() {
		StateList list = new StateList();
		list.addAll(this);
		return list;
	}

	public String toString() {
		String[] str = new String[size()];
		for (int i = 0; i < size(); i++) {
			str[i] = get(i).getDisplayName();
		}
		return new StringBuilder("{ ").append(StringUtils.concat(str, ", "))
				.append(" }").toString();
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, as does getLastState.
	 */
	public State getFirstState() {
		return get(0);
	}

	public State getLastState() {
		return get(this.size() - 1);
	}
	
	/**
	* Creates a new list of states
	*
	* @param states states to be added to list
	*
	* @return list that was created
	*/
	public static StateList newInstance(State... states){
		StateList list = new StateList();
		list.addAll(Arrays.asList(states));
		return list;
	}

	@Override
	public int compareTo(StateList l) {
		int size1 = this.size();
		int size2 = l.size();
		
		if (size1 < size2) {
			return -1;
		}
		else if (size1 > size2) {
			return +1;
		}
		
		for (int i = 0; i < size1; i++) {
			int id1 = this.get(i).getID();
			int id2 = l.get(i).getID();
			
			if (id1 < id2) {
				return -1;
			}
			else if (id1 > id2) {
				return +1;
			}
		}
		
		return 0;
	}
	
	public StateSet asSet(){
		return new StateSet(this);
	}
	
	//starting from the index of the first state, reorder the list
	public StateList shift(State first) {
		StateList res = new StateList();
		int idx = this.indexOf(first);
		if(idx == 0)//first index so just add
			res.addAll(this);
		else {// move [idx,end) to the beginning and [0,idx) to the end
			res.addAll(this.subList(idx, this.size()));//beginning [idx, end)
			res.addAll(this.subList(0, idx));//end [0,idx)
		}
		return res;
	}
}
