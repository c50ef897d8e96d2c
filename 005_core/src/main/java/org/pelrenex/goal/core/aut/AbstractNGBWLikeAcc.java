/*
 * Keeps an acceptance condition as an ordered list of state sets, addressed by index. A set gets
 * this object as its listener when it enters the list through add, addAt or set, and loses it when
 * set or removeAt takes it out, so setChanged only hears from sets still in the list. Each such
 * list edit and each set event calls dispatchAutomatonEvent. Membership queries treat a
 * ClassCastException as not contained. replace and remove edit the member sets in place.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

public abstract class AbstractNGBWLikeAcc extends
		Acc<StateRun> implements
		SetListener<State> {
	// property	List<StateSet>	States belong to acceptance condition, if this acceptance condition contains a set of states.

	private static final long serialVersionUID = 941404842995471705L;

	private List<StateSet> acc_sets;

	protected AbstractNGBWLikeAcc() {
		acc_sets = new ArrayList<StateSet>();
	}

	@Override
	public int size() {
		return acc_sets.size();
	}

	public void add(StateSet set) {
		acc_sets.add(set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(StateSet set, int i) {
		acc_sets.add(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	/**
	 * The old set's listener is detached first; an index out of range throws from get before
	 * anything changes.
	 */
	public void set(StateSet set, int i) throws IndexOutOfBoundsException {
		acc_sets.get(i).removeSetListener(this);
		acc_sets.set(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	/**
	 * This is the live list; adding to it directly skips the listener registration and the
	 * dispatch that add performs.
	 */
	public List<StateSet> get() {
		return acc_sets;
	}

	public StateSet getAt(int i) throws IndexOutOfBoundsException {
		return acc_sets.get(i);
	}

	public StateSet removeAt(int i) throws IndexOutOfBoundsException {
		StateSet set = acc_sets.remove(i);
		set.removeSetListener(this);
		dispatchAutomatonEvent();
		return set;
	}

	/**
	 * Collects every index whose set holds comp, so a state in sets 0 and 2 gives {0, 2}; the
	 * result is empty when no set holds it.
	 */
	public Set<Integer> indicesOf(GraphicComponent comp) {
		Set<Integer> set = new HashSet<Integer>();
		for (int i = 0; i < acc_sets.size(); i++) {
			if (acc_sets.get(i).contains(comp)) {
				set.add(i);
			}
		}
		return set;
	}

	@Override
	public boolean contains(GraphicComponent comp) {
		try {
			// True as soon as any one set holds comp; an empty list gives false.
			for (StateSet set : acc_sets) {
				if (set.contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(GraphicComponent comp, int i)
			throws IndexOutOfBoundsException {
		try {
			// A bad index throws IndexOutOfBoundsException here, because only ClassCastException
			// is caught.
			StateSet set = acc_sets.get(i);
			return set.contains(comp);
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
			// Removes comp from every set but does not call dispatchAutomatonEvent itself.
			for (StateSet set : acc_sets) {
				set.remove(comp);
			}
		} catch (ClassCastException e) {
		}
	}

	@Override
	public <T extends GraphicComponent> void replace(T comp, Set<T> set) {
		if (!(comp instanceof State)) {
			return;
		}
		StateSet states = new StateSet();
		for (T s : set) {
			if (s instanceof State) {
				states.add((State) s);
			}
		}
		// Only sets holding comp are changed, and each keeps its identity and its listener. For
		// example, replacing s1 by {s2} in [{s1}, {s3}] gives [{s2}, {s3}].
		for (StateSet s : this.get()) {
			if (s.contains(comp)) {
				s.remove(comp);
				s.addAll(states);
			}
		}
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	protected void reorder() {
		for (StateSet set : acc_sets) {
			set.reorder();
		}
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
}
