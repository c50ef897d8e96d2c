/*
 * Keeps an acceptance condition made of one set of states. Every change ends in
 * dispatchAutomatonEvent, whether it is made through add, remove or replace, or made on the set
 * itself and reported back to setChanged. Membership queries take any GraphicComponent and turn a
 * ClassCastException from the set into false, so a non-state component simply counts as absent.
 * reorder reorders the set and then fires one EditableEvent for the whole condition.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

public abstract class AbstractNBWLikeAcc extends
		Acc<StateRun> implements
		SetListener<State> {
	// property	StateSet	States belong to acceptance condition, if this acceptance condition contains a set of states.

	private static final long serialVersionUID = 7408986845908240702L;

	/**
	 * The constructor registers this object as the set's listener, so edits made on the set
	 * returned by get() still reach setChanged.
	 */
	private StateSet states;

	protected AbstractNBWLikeAcc() {
		states = new StateSet();
		states.addSetListener(this);
	}

	/**
	 * clear dispatches nothing itself; any notice comes only through the set's listener callback.
	 */
	public void clear() {
		states.clear();
	}

	public void add(State s) {
		states.add(s);
		// Dispatches here as well as through whatever event the set itself reports.
		dispatchAutomatonEvent();
	}

	public void remove(State s) {
		states.remove(s);
		dispatchAutomatonEvent();
	}

	public StateSet get() {
		return states;
	}

	@Override
	public int size() {
		return states.size();
	}

	@Override
	public boolean contains(GraphicComponent comp) {
		// If the set's lookup throws ClassCastException for a component that is not a state, the
		// answer is false.
		try {
			return states.contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * An empty array gives true, and the loop stops at the first component that is not a member.
	 */
	public boolean containsAll(GraphicComponent[] comps) {
		try {
			for (GraphicComponent comp : comps) {
				if (!this.contains(comp)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAll(Collection<? extends GraphicComponent> comps) {
		try {
			for (GraphicComponent comp : comps) {
				if (!this.contains(comp)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void setChanged(SetEvent<State> e) {
		dispatchAutomatonEvent();
	}

	@Override
	public void remove(GraphicComponent comp) {
		try {
			states.remove(comp);
		} catch (ClassCastException e) {
		}
	}

	@Override
	public <T extends GraphicComponent> void replace(
			T comp, Set<T> set) {
		// Only a state can be replaced, and elements of set that are not states are dropped. For
		// example, replacing member s1 by {s2, s3} leaves s2 and s3 in and s1 out. A non-member
		// comp leaves the condition unchanged.
		if (!(comp instanceof State)) {
			return;
		}
		StateSet states = new StateSet();
		for (T s : set) {
			if (s instanceof State) {
				states.add((State) s);
			}
		}
		if (this.contains(comp)) {
			this.remove(comp);
			for (State state : states) {
				this.add(state);
			}
			dispatchAutomatonEvent();
		}
	}

	@Override
	public String toString() {
		boolean first = true;
		StringBuffer sb = new StringBuffer();
		// Joins display names with ", ", so states shown as q0 and q1 give "q0, q1"; an empty set
		// gives "".
		for (State s : states) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(s.getDisplayName());
		}
		return sb.toString();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	protected void reorder() {
		states.reorder();
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
}
