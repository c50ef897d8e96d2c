/*
 * Keeps an acceptance condition as an ordered list of pairs of state sets, with a left and a right
 * set in each pair. Adding, inserting or setting a pair registers this object as listener on both
 * sets of the pair. Replacing or removing a pair unregisters both, so setChanged only hears from
 * sets still in the list. Every such edit and every set event calls dispatchAutomatonEvent.
 * Queries check both sides or one side, over all pairs or at one index, and count a
 * ClassCastException from a lookup as not contained. replace and reorder act on both sides of
 * every pair.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Pair;

public abstract class AbstractNRWLikeAcc extends
		Acc<StateRun> implements
		SetListener<State> {
	// property	List<Pair<StateSet,StateSet>>	State sets belong to acceptance condition, if this acceptance condition contains two sets of states.

	private static final long serialVersionUID = -560867078699168059L;

	/**
	 * Indices given to getAt, addAt, set, removeAt and the indexed queries are positions in this
	 * list.
	 */
	private List<Pair<StateSet, StateSet>> acc_pairs;

	protected AbstractNRWLikeAcc() {
		this.acc_pairs = new ArrayList<Pair<StateSet, StateSet>>();
	}

	@Override
	public int size() {
		return acc_pairs.size();
	}

	/**
	 * This is the live list; a pair added straight into it gets no listeners and causes no
	 * dispatch.
	 */
	public List<Pair<StateSet, StateSet>> get() {
		return acc_pairs;
	}

	public Pair<StateSet, StateSet> getAt(int i) {
		return acc_pairs.get(i);
	}

	public void add(Pair<StateSet, StateSet> pair) {
		acc_pairs.add(pair);
		// Both sides need the listener, since either set can change on its own.
		pair.getLeft() .addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(Pair<StateSet, StateSet> pair, int i) {
		acc_pairs.add(i, pair);
		pair.getLeft() .addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();	
	}

	public void set(Pair<StateSet, StateSet> pair, int i) {
		// The old pair's listeners are removed first; a bad index throws from get before anything
		// changes.
		Pair<StateSet, StateSet> old = acc_pairs.get(i);
		old.getLeft() .removeSetListener(this);
		old.getRight().removeSetListener(this);

		acc_pairs.set(i, pair);
		pair.getLeft() .addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();	
	}

	public Pair<StateSet, StateSet> removeAt(int i) {
		// The returned pair keeps its sets but no longer notifies this object.
		Pair<StateSet, StateSet> pair = acc_pairs.remove(i);
		pair.getLeft() .removeSetListener(this);
		pair.getRight().removeSetListener(this);
		dispatchAutomatonEvent();
		return pair;
	}

	@Override
	public boolean contains(GraphicComponent comp) {
		try {
			for (Pair<StateSet, StateSet> pair : acc_pairs) {
				// True when comp is in either side of any pair; an empty list gives false.
				if (pair.getLeft().contains(comp) || pair.getRight().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * Checks left sides only. With pairs ({s1},{s2}) and ({s3},{s1}), leftContains(s2) is false
	 * while rightContains(s2) is true.
	 */
	public boolean leftContains(GraphicComponent comp) {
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

	public boolean rightContains(GraphicComponent comp) {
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

	public boolean containsAt(GraphicComponent comp, int i) {
		// The pair is fetched outside the try, so a bad index throws IndexOutOfBoundsException
		// instead of returning false.
		Pair<StateSet, StateSet> pair = acc_pairs.get(i);
		try {
			if (pair.getLeft().contains(comp) || pair.getRight().contains(comp)) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean leftContainsAt(GraphicComponent comp, int i) {
		Pair<StateSet, StateSet> pair = acc_pairs.get(i);
		try {
			return pair.getLeft().contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContainsAt(GraphicComponent comp, int i) {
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
	public void remove(GraphicComponent comp) {
		try {
			for (Pair<StateSet, StateSet> pair : acc_pairs) {
				// Removes comp from both sides of each pair without calling dispatchAutomatonEvent
				// itself.
				pair.getLeft() .remove(comp);
				pair.getRight().remove(comp);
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
		// Each side is checked separately, so a state in both sides is replaced in both. For
		// example, replacing s1 by {s3} in ({s1},{s1, s2}) gives ({s3},{s2, s3}).
		for (Pair<StateSet, StateSet> pair : this.get()) {
			if (pair.getLeft().contains(comp)) {
				pair.getLeft().remove(comp);
				pair.getLeft().addAll(states);
			}
			if (pair.getRight().contains(comp)) {
				pair.getRight().remove(comp);
				pair.getRight().addAll(states);
			}
		}
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	protected void reorder() {
		// Both sides of every pair are reordered before the single EditableEvent for the whole
		// condition is fired.
		for (Pair<StateSet, StateSet> pair : acc_pairs) {
			pair.getLeft().reorder();
			pair.getRight().reorder();
		}
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
}
