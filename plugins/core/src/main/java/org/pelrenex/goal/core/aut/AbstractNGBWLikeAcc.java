/*
 * Holds a generalized Büchi condition as an ordered list of state sets, where index i names set Fi
 * in the strings built here. Each set added or created gets this object as listener, so changes
 * the sets report reach setChanged and dispatch an automaton event, while list edits dispatch
 * directly. Hiding a state strips it from every set holding it and records those sets under the
 * state, so showing it puts it back in exactly those sets.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Strings;

/**
 * This class provides some common behaviors for accepting condition, on each
 * state, with generalized Buchi condition.
 */
public abstract class AbstractNGBWLikeAcc<A extends AbstractNGBWLikeAcc<A>> extends Acc<StateRun> implements SetListener<State> {

	private static final long serialVersionUID = 941404842995471705L;

	/**
	 * Accepting sets in index order; size() counts these sets, not states.
	 */
	private List<StateSet> acc_sets = new ArrayList<StateSet>();

	/**
	 * For each hidden state, the sets it was removed from.
	 */
	private Map<State, List<StateSet>> invisible = new HashMap<State, List<StateSet>>();

	@Override
	public int size() {
		return this.acc_sets.size();
	}

	public void add(StateSet set) {
		this.acc_sets.add(set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(StateSet set, int i) {
		this.acc_sets.add(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(State s, int i) {
		// Pads the list with empty listened sets until index i exists; e.g. addAt(s, 2) on an
		// empty list creates F0, F1 and F2 and puts s only in F2.
		while (this.acc_sets.size() <= i) {
			StateSet set = new StateSet();
			set.addSetListener(this);
			this.acc_sets.add(set);
		}
		getAt(i).add(s);
	}

	public void set(StateSet set, int i) throws IndexOutOfBoundsException {
		// An out-of-range index throws here, before any listener changes; the old set then stops
		// notifying this object.
		this.acc_sets.get(i).removeSetListener(this);
		this.acc_sets.set(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}

	public List<StateSet> get() {
		return this.acc_sets;
	}

	public StateSet getAt(int i) throws IndexOutOfBoundsException {
		return this.acc_sets.get(i);
	}

	public StateSet removeAt(int i) throws IndexOutOfBoundsException {
		StateSet set = this.acc_sets.remove(i);
		set.removeSetListener(this);
		dispatchAutomatonEvent();
		return set;
	}

	public Set<Integer> indicesOf(GraphComponent comp) {
		Set<Integer> set = new HashSet<Integer>();
		for (int i = 0; i < this.acc_sets.size(); ++i) {
			if (this.acc_sets.get(i).contains(comp)) {
				set.add(i);
			}
		}
		return set;
	}

	@Override
	public boolean contains(GraphComponent comp) {
		try {
			// True if any set holds comp; a ClassCastException from a lookup counts as false.
			for (StateSet set : this.acc_sets) {
				if (set.contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(GraphComponent comp, int i)
			throws IndexOutOfBoundsException {
		StateSet set = this.acc_sets.get(i);
		try {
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
	public void remove(GraphComponent comp) {
		try {
			for (StateSet set : this.acc_sets) {
				set.remove(comp);
			}
		} catch (ClassCastException e) {
			return;
		}
	}

	@Override
	public <T extends GraphComponent> void replace(T comp, Set<T> set) {
		if (!(comp instanceof State)) {
			return;
		}

		StateSet states = new StateSet();
		for (T s : set) {
			if (s instanceof State) {
				states.add((State) s);
			}
		}

		// Each set holding comp swaps it for all replacement states, so a state in F0 and F2
		// passes both memberships to every replacement; non-State members of set are skipped.
		for (StateSet acc_set : get()) {

			if (acc_set.contains(comp)) {
				acc_set.remove(comp);
				acc_set.addAll(states);
			}

		}

	}

	@Override
	public <T extends GraphComponent> boolean isMergeable(T e1, T e2) {
		for (StateSet acc_set : this.acc_sets) {
			// Merging needs matching membership in every set; with no sets any two components are
			// mergeable.
			if (acc_set.contains(e1) != acc_set.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<String>();
		// Names each set holding c, e.g. a state in sets 0 and 2 yields F0 and F2 joined by ", ".
		for (int idx : indicesOf(c)) {
			res.add(new StringBuilder().append("F")
					.append(idx).toString());
		}
		return Strings.concat(res, ", ");
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	public void reorder() {
		for (StateSet set : acc_sets) {
			set.reorder();
		}
		fireEditableEvent(new EditableEvent(this, null, null));
	}

	@Override
	public abstract AbstractNGBWLikeAcc newInstance();

	@Override
	public AbstractNGBWLikeAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		AbstractNGBWLikeAcc acc = newInstance();
		for (StateSet state_set : get()) {
			StateSet new_state_set = new StateSet();
			for (State state : state_set) {
				// A null smap reuses the states; otherwise each state goes through smap into a new
				// set per accepting set.
				new_state_set.add(smap == null ? state : smap.get(state));
			}
			acc.add(new_state_set);
		}
		return acc;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); ++i) {
			sb.append(new StringBuilder().append("F").append(i).append(": ")
					.append(getAt(i).toString()).append("\n").toString());
		}
		return sb.toString();
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {
		// Showing acts only on a state with a recorded list, which leaves the map as the state
		// returns to those sets.
		if (b && invisible.containsKey(c)) {
			for (StateSet set : invisible.remove(c)) {
				set.add((State) c);
			}
		} else if (!b) {
			List<StateSet> sets = new ArrayList<StateSet>();
			for (StateSet set : get()) {
				if (set.contains(c)) {
					set.remove(c);
					sets.add(set);
				}
			}
			// A state in no set records nothing, so hiding an already hidden state keeps its
			// earlier record instead of overwriting it with an empty list.
			if (!sets.isEmpty()) {
				invisible.put((State) c, sets);
			}
		}
	}
}
