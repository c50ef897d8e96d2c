/*
 * Holds an acceptance condition made of an ordered list of state-set pairs, printed as Ei for the
 * left set and Fi for the right set of pair i. Both sets of each pair added or created get this
 * object as listener, so changes they report dispatch an automaton event, while list edits
 * dispatch directly. Queries come in three forms, any side, left only and right only, either over
 * all pairs or at one index. Hiding a state strips it from every left and right set holding it and
 * records those sets under the state so that showing it restores them.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

/**
 * This class provides some common behaviors for accepting condition with pairs
 * of state sets.
 */
public abstract class AbstractNRWLikeAcc<A extends AbstractNRWLikeAcc<A>> extends Acc<StateRun> implements
		SetListener<State> {

	private static final long serialVersionUID = -560867078699168059L;

	/**
	 * Pair i holds the left set Ei and the right set Fi; size() counts pairs, not states.
	 */
	private List<Pair<StateSet, StateSet>> acc_pairs = new ArrayList<Pair<StateSet, StateSet>>();

	/**
	 * For each hidden state, every left or right set it was removed from.
	 */
	private Map<State, List<StateSet>> invisible = new HashMap<State, List<StateSet>>();

	@Override
	public int size() {
		return this.acc_pairs.size();
	}

	public List<Pair<StateSet, StateSet>> get() {
		return this.acc_pairs;
	}

	public Pair<StateSet, StateSet> getAt(int i) {
		return this.acc_pairs.get(i);
	}

	/**
	 * Both sets of a new pair get this object as listener, so later edits to either set dispatch
	 * an automaton event.
	 */
	public void add(Pair<StateSet, StateSet> pair) {
		this.acc_pairs.add(pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(Pair<StateSet, StateSet> pair, int i) {
		this.acc_pairs.add(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void leftAddAt(State s, int i) {
		// Pads with empty listened pairs until index i exists; e.g. leftAddAt(s, 1) on an empty
		// list makes two empty pairs and puts s in E1 only.
		while (this.acc_pairs.size() <= i) {
			StateSet l = new StateSet();
			StateSet r = new StateSet();
			l.addSetListener(this);
			r.addSetListener(this);
			this.acc_pairs.add(Pair.create(l, r));
		}
		getAt(i).getLeft().add(s);
	}

	public void rightAddAt(State s, int i) {
		while (this.acc_pairs.size() <= i) {
			StateSet l = new StateSet();
			StateSet r = new StateSet();
			l.addSetListener(this);
			r.addSetListener(this);
			this.acc_pairs.add(Pair.create(l, r));
		}
		getAt(i).getRight().add(s);
	}

	public void set(Pair<StateSet, StateSet> pair, int i) {
		// An out-of-range index throws here, before any listener is touched; the old pair's sets
		// then stop notifying this object.
		Pair<StateSet, StateSet> old = this.acc_pairs.get(i);
		old.getLeft().removeSetListener(this);
		old.getRight().removeSetListener(this);
		this.acc_pairs.set(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	public Pair<StateSet, StateSet> removeAt(int i) {
		// The removed pair is returned with both sets detached from this object, so later edits to
		// them dispatch no events here.
		Pair<StateSet, StateSet> pair = this.acc_pairs.remove(i);
		pair.getLeft().removeSetListener(this);
		pair.getRight().removeSetListener(this);
		dispatchAutomatonEvent();
		return pair;
	}

	@Override
	public boolean contains(GraphComponent comp) {
		try {
			// True if any left or right set holds comp; a ClassCastException during lookup counts
			// as false.
			for (Pair<StateSet, StateSet> pair : this.acc_pairs) {
				if (pair.getLeft().contains(comp)
						|| pair.getRight().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean leftContains(GraphComponent comp) {
		try {
			for (Pair<StateSet, StateSet> pair : acc_pairs) {
				if (pair.getLeft().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContains(GraphComponent comp) {
		try {
			for (Pair<StateSet, StateSet> pair : acc_pairs) {
				if (pair.getRight().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(GraphComponent comp, int i) {
		// A bad index throws IndexOutOfBoundsException from the list here, outside the try, rather
		// than returning false.
		Pair<StateSet, StateSet> pair = this.acc_pairs.get(i);
		try {
			return pair.getLeft().contains(comp)
					|| pair.getRight().contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean leftContainsAt(GraphComponent comp, int i) {
		Pair<StateSet, StateSet> pair = acc_pairs.get(i);
		try {
			return pair.getLeft().contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContainsAt(GraphComponent comp, int i) {
		Pair<StateSet, StateSet> pair = acc_pairs.get(i);
		try {
			return pair.getRight().contains(comp);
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
			for (Pair<StateSet, StateSet> pair : this.acc_pairs) {
				pair.getLeft().remove(comp);
				pair.getRight().remove(comp);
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

		// Left and right sets are handled separately, so a state in both E0 and F0 is replaced in
		// both by every State in set.
		for (Pair<StateSet, StateSet> acc_pair : get()) {
			if (acc_pair.getLeft().contains(comp)) {
				acc_pair.getLeft().remove(comp);
				acc_pair.getLeft().addAll(states);
			}

			if (acc_pair.getRight().contains(comp)) {
				acc_pair.getRight().remove(comp);
				acc_pair.getRight().addAll(states);
			}
		}

	}

	@Override
	public <T extends GraphComponent> boolean isMergeable(T e1, T e2) {
		for (Pair<StateSet, StateSet> acc_pair : acc_pairs) {
			StateSet left = acc_pair.getLeft();
			// Merging needs matching membership in every left and every right set.
			if (left.contains(e1) != left.contains(e2)) {
				return false;
			}
			StateSet right = acc_pair.getRight();
			if (right.contains(e1) != right.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < size(); ++i) {
			// Left membership wins within a pair: a state in both E0 and F0 shows only E0, while
			// one in E0 and F1 shows E0, F1.
			if (leftContainsAt(c, i)) {
				res.add(new StringBuilder()
						.append("E").append(i)
						.toString());
			} else if (rightContainsAt(c, i)) {
				res.add(new StringBuilder()
						.append("F").append(i)
						.toString());
			}
		}
		return Strings.concat(res, ", ");
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	public void reorder() {
		for (Pair<StateSet, StateSet> pair : acc_pairs) {
			pair.getLeft().reorder();
			pair.getRight().reorder();
		}
		fireEditableEvent(new EditableEvent(this, null, null));
	}

	@Override
	public abstract AbstractNRWLikeAcc newInstance();

	@Override
	public AbstractNRWLikeAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		AbstractNRWLikeAcc acc = newInstance();
		for (Pair<StateSet, StateSet> pair : get()) {
			// Each pair is rebuilt set by set, mapping states through smap unless it is null.
			StateSet E = new StateSet();
			StateSet F = new StateSet();
			for (State s : pair.getLeft()) {
				if (smap == null) {
					E.add(s);
				} else {
					E.add(smap.get(s));
				}
			}
			for (State s : pair.getRight()) {
				if (smap == null) {
					F.add(s);
				} else {
					F.add(smap.get(s));
				}
			}
			acc.add(Pair.create(E, F));
		}
		return acc;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); ++i) {
			Pair<StateSet, StateSet> pair = getAt(i);
			// Each pair prints two lines, e.g. pair 0 gives a line for E0 followed by one for F0.
			sb.append(new StringBuilder().append("E").append(i).append(": ")
					.append(pair.getLeft()).append("\n").toString());
			sb.append(new StringBuilder().append("F").append(i).append(": ")
					.append(pair.getRight()).append("\n").toString());
		}
		return sb.toString();
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {
		if (b && invisible.containsKey(c)) {
			for (StateSet set : invisible.remove(c)) {
				set.add((State) c);
			}
		} else if (!b) {
			List<StateSet> sets = new ArrayList<StateSet>();
			for (Pair<StateSet, StateSet> pair : get()) {
				// Both sides of each pair are checked, so the record may mix left and right sets,
				// and showing the state restores all of them.
				for (StateSet set : new StateSet[] { pair.getLeft(),
						pair.getRight() }) {
					if (set.contains(c)) {
						set.remove(c);
						sets.add(set);
					}
				}
			}
			// Nothing is recorded for a state in no set, which also keeps the earlier record when
			// a hidden state is hidden again.
			if (!sets.isEmpty()) {
				invisible.put((State) c, sets);
			}
		}
	}
}
