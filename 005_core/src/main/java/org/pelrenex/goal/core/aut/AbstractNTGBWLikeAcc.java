/*
 * Keeps an acceptance condition as an ordered list of transition sets and reports
 * Position.OnTransition. A set gets this object as its listener when it enters the list through
 * add, addAt or set, and loses it when set or removeAt takes it out. Each of these edits and each
 * set event calls dispatchAutomatonEvent. contains is true if any set holds the component.
 * containsAt checks one index, and a ClassCastException counts as not contained.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

public abstract class AbstractNTGBWLikeAcc extends
		Acc<TransitionRun> implements
		SetListener<Transition> {
	// property	List<TransitionSet>	Transitions belong to acceptance condition, if this acceptance condition contains a set of transitions.

	private static final long serialVersionUID = 941404842995471705L;

	private List<TransitionSet> acc_sets;

	protected AbstractNTGBWLikeAcc() {
		acc_sets = new ArrayList<TransitionSet>();
	}

	@Override
	public int size() {
		return acc_sets.size();
	}

	public void add(TransitionSet set) {
		acc_sets.add(set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(TransitionSet set, int i) {
		acc_sets.add(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void set(TransitionSet set, int i) {
		// The old set is detached before it is overwritten, so it stops notifying this condition;
		// a bad index throws here before anything changes.
		TransitionSet old = acc_sets.get(i);
		old.removeSetListener(this);

		acc_sets.set(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	/**
	 * This is the live list; a set added straight into it gets no listener and causes no dispatch.
	 */
	public List<TransitionSet> get() {
		return acc_sets;
	}

	public TransitionSet getAt(int i) {
		return acc_sets.get(i);
	}

	public TransitionSet removeAt(int i) {
		TransitionSet set = acc_sets.remove(i);
		set.removeSetListener(this);
		dispatchAutomatonEvent();
		return set;
	}

	@Override
	public boolean contains(GraphicComponent comp) {
		try {
			for (TransitionSet set : acc_sets) {
				if (set.contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * Only ClassCastException is caught, so a bad index still throws IndexOutOfBoundsException.
	 */
	public boolean containsAt(GraphicComponent comp, int i) {
		try {
			TransitionSet set = acc_sets.get(i);
			return set.contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void setChanged(SetEvent<Transition> e) {
		dispatchAutomatonEvent();
	}

	@Override
	public void remove(GraphicComponent comp) {
		try {
			// Removes comp from every set but does not call dispatchAutomatonEvent itself.
			for (TransitionSet set : acc_sets) {
				set.remove(comp);
			}
		} catch (ClassCastException e) {
		}
	}

	@Override
	public <T extends GraphicComponent> void replace(
			T comp, Set<T> set) {
		if (!(comp instanceof Transition)) {
			return;
		}
		TransitionSet trans = new TransitionSet();
		for (T t : set) {
			if (t instanceof Transition) {
				trans.add((Transition) t);
			}
		}
		// Only sets holding comp are changed, and each keeps its identity and its listener. For
		// example, replacing t1 by {t2} in [{t1}, {t3}] gives [{t2}, {t3}].
		for (TransitionSet s : this.get()) {
			if (s.contains(comp)) {
				s.remove(comp);
				s.addAll(trans);
			}
		}
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	@Override
	protected void reorder() {
		// Every set is reordered first; then one EditableEvent with null details covers the whole
		// condition.
		for (TransitionSet set : acc_sets) {
			set.reorder();
		}
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
}
