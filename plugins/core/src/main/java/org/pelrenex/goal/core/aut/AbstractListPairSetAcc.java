/*
 * Holds an indexed list of pairs of component sets; printed output labels the left set E and the
 * right set F. The condition subscribes to every set it stores, so any edit to a set, or to the
 * list itself, ends in dispatchAutomatonEvent. setVisible can hide a component by pulling it out
 * of its sets. It also remembers those sets so the component can be put back later.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

public abstract class AbstractListPairSetAcc<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>, L extends AbstractGraphComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractListPairSetAcc<T, S, L, R, A>>
		extends AbstractAcc<T, S, L, R, A> implements SetListener<T> {

	private static final long serialVersionUID = -560867078699168059L;

	/**
	 * This object is registered as listener on each stored set; methods that add, replace or drop
	 * a pair keep that registration in step.
	 */
	protected List<Pair<S, S>> aps = new ArrayList<>();

	/**
	 * Maps a hidden component to the sets it was taken out of, so that setVisible(c, true)
	 * restores exactly those memberships.
	 */
	private Map<T, List<S>> invisible = new HashMap<>();

	public AbstractListPairSetAcc(Class<T> cls) {
		super(cls);
	}

	public int size() {
		return aps.size();
	}

	public List<Pair<S, S>> get() {
		return aps;
	}

	public Pair<S, S> getAt(int i) {
		return aps.get(i);
	}

	public void add(Pair<S, S> pair) {
		aps.add(pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public void addAt(Pair<S, S> pair, int i) {
		aps.add(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public void leftAddAt(T s, int i) {
		// Grows the list with empty, listened-to pairs until index i exists; with 1 pair and i =
		// 3, three pairs are appended. The final add then triggers an automaton event through
		// setChanged.
		while (aps.size() <= i) {
			S l = newAcceptanceSet();
			S r = newAcceptanceSet();
			l.addSetListener(this);
			r.addSetListener(this);
			aps.add(Pair.create(l, r));
		}
		this.getAt(i).getLeft().add(s);
	}

	public void rightAddAt(T s, int i) {
		while (aps.size() <= i) {
			S l = newAcceptanceSet();
			S r = newAcceptanceSet();
			l.addSetListener(this);
			r.addSetListener(this);
			aps.add(Pair.create(l, r));
		}
		this.getAt(i).getRight().add(s);
	}

	public void set(Pair<S, S> pair, int i) {
		Pair<S, S> old = aps.get(i);
		// The replaced pair's sets are unsubscribed first, so later edits to them no longer fire
		// events for this condition.
		old.getLeft().removeSetListener(this);
		old.getRight().removeSetListener(this);

		aps.set(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);

		this.dispatchAutomatonEvent();
	}

	public Pair<S, S> removeAt(int i) {
		Pair<S, S> pair = aps.remove(i);
		pair.getLeft().removeSetListener(this);
		pair.getRight().removeSetListener(this);
		this.dispatchAutomatonEvent();
		return pair;
	}

	public boolean contains(GraphComponent c) {
		// A ClassCastException raised by a set's contains is read as not contained.
		try {
			for (Pair<S, S> pair : aps) {
				if (pair.getLeft().contains(c) || pair.getRight().contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean leftContains(GraphComponent c) {
		try {
			for (Pair<S, S> pair : aps) {
				if (pair.getLeft().contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContains(GraphComponent c) {
		try {
			for (Pair<S, S> pair : aps) {
				if (pair.getRight().contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(GraphComponent c, int i) {
		Pair<S, S> pair = aps.get(i);
		try {
			if (pair.getLeft().contains(c) || pair.getRight().contains(c)) {
				return true;
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean leftContainsAt(GraphComponent c, int i) {
		Pair<S, S> pair = aps.get(i);
		try {
			return pair.getLeft().contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContainsAt(GraphComponent c, int i) {
		Pair<S, S> pair = aps.get(i);
		try {
			return pair.getRight().contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public Pair<Set<Integer>, Set<Integer>> indicesOf(GraphComponent c) {
		// Collects, in ascending order, the indices of pairs whose left set holds c into the first
		// result and those whose right set holds c into the second.
		Set<Integer> E = new TreeSet<>();
		Set<Integer> F = new TreeSet<>();
		for (int i = 0; i < this.size(); i++) {
			if (this.leftContainsAt(c, i)) {
				E.add(i);
			}
			if (this.rightContainsAt(c, i)) {
				F.add(i);
			}
		}
		return Pair.create(E, F);
	}

	@Override
	public void setChanged(SetEvent<T> e) {
		this.dispatchAutomatonEvent();
	}

	@Override
	public void remove(GraphComponent c) {
		try {
			// Each actual removal fires its own set event, and through setChanged an automaton
			// event.
			for (Pair<S, S> pair : aps) {
				pair.getLeft().remove(c);
				pair.getRight().remove(c);
			}
		} catch (ClassCastException e) {
			// do nothing
		}
	}

	@Override
	public <C extends GraphComponent> void replace(C c, Set<C> set) {
		// Substitutes c by the members of set in every E or F set holding c. Members of set that
		// are not of the handled class are dropped, and nothing happens when c itself is of
		// another class.
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}
		S tba = newAcceptanceSet();
		for (C s : set) {
			if (ccls.isAssignableFrom(s.getClass())) {
				tba.add(ccls.cast(s));
			}
		}
		for (Pair<S, S> acc_pair : this.get()) {
			if (acc_pair.getLeft().contains(c)) {
				acc_pair.getLeft().remove(c);
				acc_pair.getLeft().addAll(tba);
			}

			if (acc_pair.getRight().contains(c)) {
				acc_pair.getRight().remove(c);
				acc_pair.getRight().addAll(tba);
			}
		}
	}

	@Override
	public <C extends GraphComponent> boolean isMergeable(C e1, C e2) {
		// Two components are mergeable only if every left set and every right set holds both or
		// neither of them; with no pairs the result is true.
		for (Pair<S, S> acc_pair : this.get()) {
			S left = acc_pair.getLeft();
			if (left.contains(e1) != left.contains(e2)) {
				return false;
			}
			S right = acc_pair.getRight();
			if (right.contains(e1) != right.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<>();
		// Lists Ei for each pair whose left set holds c, or Fi if only the right set holds it; c
		// in both sets of pair 2 yields just E2.
		for (int i = 0; i < this.size(); i++) {
			if (this.leftContainsAt(c, i)) {
				res.add(new StringBuilder("E").append(i).toString());
			} else if (this.rightContainsAt(c, i)) {
				res.add(new StringBuilder("F").append(i).toString());
			}
		}
		return Strings.concat(res, ", ");
	}

	@Override
	public void reorder() {
		// Rebuilds each set's ordering, then signals one editable event for the whole condition.
		for (Pair<S, S> pair : this.get()) {
			pair.getLeft().reorder();
			pair.getRight().reorder();
		}
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}

	@Override
	public A clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		// Builds a new condition with the same pairs, mapping each member through smap or tmap
		// depending on whether the handled class is State or Transition. A null map keeps the
		// original components. The new sets get the new condition as listener through add.
		A acc = this.newInstance();
		for (Pair<S, S> pair : this.get()) {
			S E = newAcceptanceSet();
			S F = newAcceptanceSet();
			for (T s : pair.getLeft()) {
				if (ccls.isAssignableFrom(State.class)) {
					E.add(smap == null ? s : ccls.cast(smap.get(s)));
				} else if (ccls.isAssignableFrom(Transition.class)) {
					E.add(tmap == null ? s : ccls.cast(tmap.get(s)));
				} else {
					assert false;
				}
			}
			for (T s : pair.getRight()) {
				if (ccls.isAssignableFrom(State.class)) {
					F.add(smap == null ? s : ccls.cast(smap.get(s)));
				} else if (ccls.isAssignableFrom(Transition.class)) {
					F.add(tmap == null ? s : ccls.cast(tmap.get(s)));
				} else {
					assert false;
				}

			}
			acc.add(Pair.create(E, F));
		}
		return acc;
	}

	@Override
	public A clone() {
		return this.clone(null, null);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.size(); i++) {
			Pair<S, S> pair = this.getAt(i);
			sb.append(new StringBuilder("E").append(i).append(": ")
					.append(pair.getLeft()).append("\n"));
			sb.append(new StringBuilder("F").append(i).append(": ")
					.append(pair.getRight()).append("\n"));
		}
		return sb.toString();
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {
		// Hiding removes c from every set that holds it and records those sets; showing it again
		// re-adds c only to the recorded sets. Showing a component that was never hidden does
		// nothing.
		if (b && this.invisible.containsKey(c)) {
			for (S set : this.invisible.remove(c)) {
				set.add(ccls.cast(c));
			}
		} else if (!b) {
			List<S> sets = new ArrayList<>();
			for (Pair<S, S> pair : aps) {
				S E = pair.getLeft(), F = pair.getRight();
				if (E.contains(c)) {
					E.remove(c);
					sets.add(E);
				}
				if (F.contains(c)) {
					F.remove(c);
					sets.add(F);
				}
			}
			if (!sets.isEmpty()) {
				this.invisible.put(ccls.cast(c), sets);
			}
		}
	}
}
