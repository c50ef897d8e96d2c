/*
 * Keeps an acceptance condition made of one set of transitions and reports Position.OnTransition.
 * The set is created with this object as its listener, so the set's own events reach setChanged
 * and then dispatchAutomatonEvent. add, remove and replace also dispatch directly. Membership
 * queries turn a ClassCastException from the set into false. reorder reorders the set and fires
 * one EditableEvent.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

public abstract class AbstractNTBWLikeAcc extends 
		Acc<TransitionRun> implements
		SetListener<Transition> {
	// property	TransitionSet	Transitions belong to acceptance condition, if this acceptance condition contains a set of transitions.

	private static final long serialVersionUID = 7408986845908240702L;

	/**
	 * get() returns this set itself, so edits made on it are reported only through the listener.
	 */
	private TransitionSet trans;

	protected AbstractNTBWLikeAcc() {
		trans = new TransitionSet();
		trans.addSetListener(this);
	}

	public void add(Transition t) {
		trans.add(t);
		dispatchAutomatonEvent();
	}

	public void remove(Transition t) {
		trans.remove(t);
		dispatchAutomatonEvent();
	}

	public TransitionSet get() {
		return trans;
	}

	@Override
	public int size() {
		return trans.size();
	}

	@Override
	public boolean contains(GraphicComponent comp) {
		try {
			return trans.contains(comp);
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
	public void setChanged(SetEvent<Transition> e) {
		dispatchAutomatonEvent();
	}

	/**
	 * Dispatches after the removal; if the lookup throws ClassCastException, the dispatch is
	 * skipped.
	 */
	@Override
	public void remove(GraphicComponent comp) {
		try {
			trans.remove(comp);
			dispatchAutomatonEvent();
		} catch (ClassCastException e) {
		}
	}

	@Override
	public <T extends GraphicComponent> void replace(T comp, Set<T> set) {
		// Only a transition can be replaced, and elements of set that are not transitions are
		// dropped. If comp is a member, it is removed and each new transition is added, each step
		// dispatching, followed by one final dispatch.
		if (!(comp instanceof Transition)) {
			return;
		}
		TransitionSet trans = new TransitionSet();
		for (T t : set) {
			if (t instanceof Transition) {
				trans.add((Transition) t);
			}
		}
		if (this.contains(comp)) {
			this.remove(comp);
			for (Transition tran : trans) {
				this.add(tran);
			}
			dispatchAutomatonEvent();
		}
	}

	@Override
	public String toString() {
		boolean first = true;
		StringBuffer sb = new StringBuffer();
		// Joins transition ids with ", "; an empty set gives "".
		for (Transition s : trans) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(s.getID());
		}
		return sb.toString();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	@Override
	protected void reorder() {
		trans.reorder();
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
}
