/*
 * Keeps an ordered list of pairs of transition sets as a transition-based acceptance condition.
 * While a pair is in the list, this object listens on both of its sets, so a change to the list or
 * inside a set dispatches an automaton event. The add, set and remove methods keep listener
 * registration in step with list membership. The query methods scan the pairs and treat a
 * ClassCastException from a set as "not contained". replace and reorder edit the sets in place.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Pair;

public abstract class AbstractNTRWLikeAcc extends Acc<TransitionRun> implements
		SetListener<Transition> {

	private static final long serialVersionUID = -560867078699168059L;

	/**
	 * Each pair's position is the index used by getAt, addAt, set and removeAt, and the left and
	 * right sets are queried separately by the left and right methods.
	 */
	private List<Pair<TransitionSet, TransitionSet>> acc_pairs;
	
	
	public AbstractNTRWLikeAcc() {
		acc_pairs = new ArrayList<Pair<TransitionSet, TransitionSet>>();

	}

	
	public int size() {
		return acc_pairs.size();
	}
	
	/**
	 * Returns the live list, not a copy, so pairs added or removed through it get no listener
	 * registration and dispatch no event.
	 */
	public List<Pair<TransitionSet, TransitionSet>> get() {
		return acc_pairs;
	}

	public Pair<TransitionSet, TransitionSet> getAt(int index) 
			throws IndexOutOfBoundsException {
		return acc_pairs.get(index);
	}
	
	public void add(Pair<TransitionSet, TransitionSet> pair) {
		acc_pairs.add(pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	public void addAt(Pair<TransitionSet, TransitionSet> pair, int index) 
			throws IndexOutOfBoundsException {
		acc_pairs.add(index, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	/**
	 * The get call throws on a bad index before any listener is removed, so a failed call leaves
	 * the list and its listeners as they were.
	 */
	public void set(Pair<TransitionSet, TransitionSet> pair, int index) 
			throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> old = acc_pairs.get(index);
		old.getLeft().removeSetListener(this);
		old.getRight().removeSetListener(this);
		acc_pairs.set(index, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}

	
	public Pair<TransitionSet, TransitionSet> removeAt(int index) 
			throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.remove(index);
		pair.getLeft().removeSetListener(this);
		pair.getRight().removeSetListener(this);
		dispatchAutomatonEvent();
		return pair;
	}

	
	/**
	 * The catch is outside the loop, so one cast failure ends the whole scan with false, even if a
	 * later pair would have matched.
	 */
	public boolean contains(GraphicComponent c) {
		try {
			for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				if (pair.getLeft().contains(c)||pair.getRight().contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	public boolean leftContains(GraphicComponent c) {
		try {
			for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				if (pair.getLeft().contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContains(GraphicComponent c) {
		try {
			for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				if (pair.getRight().contains(c)) {
					return true;
				}
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * The index lookup sits outside the try, so a bad index still throws, while a cast failure
	 * yields false.
	 */
	public boolean containsAt(GraphicComponent c, int index)
			throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.get(index);
		try {
			if (pair.getLeft().contains(c)||pair.getRight().contains(c)) {
				return true;
			}
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	public boolean leftContainsAt(GraphicComponent c, int index) 
			throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.get(index);
		try {
			return pair.getLeft().contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean rightContainsAt(GraphicComponent c, int index) 
			throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.get(index);
		try {
			return pair.getRight().contains(c);
		} catch (ClassCastException e) {
			return false;
		}
	}


	/**
	 * Passes a change inside any listened set on as an event for this condition.
	 */
	public void setChanged(SetEvent<Transition> e) {
		dispatchAutomatonEvent();
	}


	
	/**
	 * No event is dispatched here directly. A ClassCastException stops the loop, so pairs after
	 * the failing one still hold c.
	 */
	public void remove(GraphicComponent c) {
		try {
			for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				pair.getLeft().remove(c);
				pair.getRight().remove(c);
			}
		} catch (ClassCastException e) {
			return;
		}
	}

	/**
	 * Example: with c = t1 and c_star = {t2, s}, where s is not a Transition, a side {t1, t4}
	 * becomes {t4, t2}, and sides without t1 are untouched. An empty c_star only drops c.
	 */
	public <T extends GraphicComponent> void replace(T c, Set<T> c_star) {
		if (!(c instanceof Transition)) {
			return;
		}
		TransitionSet trans = new TransitionSet();
		for (T t :c_star) {
			if (t instanceof Transition) {
				trans.add((Transition)t);
			}
		}	
		for(Pair<TransitionSet, TransitionSet> acc_pair : this.get()) {
			if(acc_pair.getLeft().contains(c)){
				acc_pair.getLeft().remove(c);
				acc_pair.getLeft().addAll(trans);
			}
			if(acc_pair.getRight().contains(c)) {
				acc_pair.getRight().remove(c);
				acc_pair.getRight().addAll(trans);
			}
		}

	
	}


	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}
	
	
	/**
	 * Fires a single EditableEvent after every set has been reordered, rather than one event per
	 * set.
	 */
	protected void reorder() {
		for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
			pair.getLeft().reorder();
			pair.getRight().reorder();
		}
		fireEditableEvent(new EditableEvent(this, null, null));
	}

}
