/*
 * Holds an indexed list of component sets, printed as F0, F1 and so on, and subscribes to each of
 * them, so edits to a set or to the list end in dispatchAutomatonEvent. Queries such as contains
 * and indicesOf scan the sets in index order. setVisible hides a component by pulling it out of
 * its sets and remembers where to restore it.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Strings;

public abstract class AbstractListSetAcc<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>, L extends AbstractGraphComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractListSetAcc<T, S, L, R, A>>
		extends AbstractAcc<T, S, L, R, A> implements SetListener<T> {

	private static final long serialVersionUID = 941404842995471705L;

	/**
	 * This object is registered as listener on every set here; add, addAt, set and removeAt keep
	 * that registration in step.
	 */
	protected List<S> ass = new ArrayList<>();

	/**
	 * Maps a hidden component to the sets it was removed from, for restoration by setVisible(c,
	 * true).
	 */
	private Map<T, List<S>> invisible = new HashMap<>();

	public AbstractListSetAcc(Class<T> cls) {
		super(cls);
	}

	@Override
	public int size() {
		return ass.size();
	}

	public void add(S set) {
		this.ass.add(set);
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public void addAt(S set, int i) {
		this.ass.add(i, set);
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public void addAt(T s, int i) {
		// Needs index i to exist already, unlike the pair variant, which grows its list; the set's
		// own event then reaches setChanged.
		this.getAt(i).add(s);
	}

	public void set(S set, int i) throws IndexOutOfBoundsException {
		// The old set is unsubscribed before it is replaced, so its later edits no longer fire
		// events here.
		this.ass.get(i).removeSetListener(this);
		this.ass.set(i, set);
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	public List<S> get() {
		return this.ass;
	}

	public S getAt(int i) throws IndexOutOfBoundsException {
		return this.ass.get(i);
	}

	public S removeAt(int i) throws IndexOutOfBoundsException {
		S as = this.ass.remove(i);
		as.removeSetListener(this);
		this.dispatchAutomatonEvent();
		return as;
	}

	public Set<Integer> indicesOf(GraphComponent c) {
		// Indices come back in ascending order; a component in sets 0 and 2 gives {0, 2}.
		Set<Integer> res = new TreeSet<>();
		for (int i = 0; i < this.ass.size(); i++) {
			if (this.ass.get(i).contains(c)) {
				res.add(i);
			}
		}
		return res;
	}

	@Override
	public boolean contains(GraphComponent c) {
		// A ClassCastException raised by a set's contains is read as not contained.
		try {
			for (S as : this.ass) {
				if (as.contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(GraphComponent c, int i)
			throws IndexOutOfBoundsException {
		try {
			return this.ass.get(i).contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void setChanged(SetEvent<T> e) {
		this.dispatchAutomatonEvent();
	}

	@Override
	public void remove(GraphComponent c) {
		try {
			for (S as : this.ass) {
				as.remove(c);
			}
		} catch (ClassCastException e) {
			// do nothing
		}
	}

	@Override
	public <C extends GraphComponent> void replace(C c, Set<C> set) {
		// Substitutes c by the members of set in each acceptance set that holds c. Members not of
		// the handled class are dropped, and a c of another class leaves everything unchanged.
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}
		S tba = newAcceptanceSet();
		for (C s : set) {
			if (ccls.isAssignableFrom(s.getClass())) {
				tba.add(ccls.cast(s));
			}
		}
		for (S acc_set : this.get()) {
			if (acc_set.contains(c)) {
				acc_set.remove(c);
				acc_set.addAll(tba);
			}
		}
	}

	@Override
	public <C extends GraphComponent> boolean isMergeable(C e1, C e2) {
		for (S as : this.ass) {
			if (as.contains(e1) != as.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<>();
		for (int idx : this.indicesOf(c)) {
			res.add(new StringBuilder("F").append(idx).toString());
		}
		return Strings.concat(res, ", ");
	}

	@Override
	public void reorder() {
		for (S as : this.ass) {
			as.reorder();
		}
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}

	@Override
	public A clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		A acc = this.newInstance();
		for (S as : this.ass) {
			S tba = newAcceptanceSet();
			for (T c : as) {
				if (ccls.isAssignableFrom(State.class)) {
					tba.add(smap == null ? c : ccls.cast(smap.get(c)));
				} else if (ccls.isAssignableFrom(Transition.class)) {
					tba.add(tmap == null ? c : ccls.cast(tmap.get(c)));
				} else {
					assert false;
				}
			}
			acc.add(tba);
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
			sb.append(new StringBuilder("F").append(i).append(": ")
					.append(this.getAt(i).toString()).append("\n"));
		}
		return sb.toString();
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {
		if (b && this.invisible.containsKey(c)) {
			for (S as : this.invisible.remove(c)) {
				as.add(ccls.cast(c));
			}
		} else if (!b) {
			List<S> sets = new ArrayList<>();
			for (S as : this.ass) {
				if (as.contains(c)) {
					as.remove(c);
					sets.add(as);
				}
			}
			if (!sets.isEmpty()) {
				this.invisible.put(ccls.cast(c), sets);
			}
		}
	}
}
