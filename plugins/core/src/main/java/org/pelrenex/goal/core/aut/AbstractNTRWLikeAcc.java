/*
 * Holds an ordered list of pairs of transition sets, where pair i shows its left set as E i and
 * its right set as F i, as an acceptance condition on transitions. Every set added or created gets
 * this object as listener on both sides, so set changes and list edits all end in
 * dispatchAutomatonEvent. Membership queries come in whole-pair, left-only and right-only forms,
 * each treating a ClassCastException as not contained. Hiding a transition removes it from every
 * set on either side and remembers those sets, so re-showing restores exactly that membership;
 * cloning rebuilds each pair through newInstance and tmap.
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

public abstract class AbstractNTRWLikeAcc<A extends AbstractNTRWLikeAcc<A>> extends Acc <TransitionRun> implements SetListener<Transition> {

	private static final long serialVersionUID = -560867078699168059L;
	
	private List<Pair<TransitionSet, TransitionSet> > acc_pairs = new ArrayList<Pair<TransitionSet, TransitionSet> >();
	/**
	 * Maps a hidden transition to the sets, from either side of any pair, that it was removed
	 * from.
	 */
	private Map<Transition, List<TransitionSet> > invisible = new HashMap<Transition, List<TransitionSet> >();

	public int size() {
		return acc_pairs.size();
	}
	
	public List<Pair<TransitionSet, TransitionSet> > get() {
		return acc_pairs;
	}
	
	public Pair<TransitionSet, TransitionSet> getAt(int i) throws IndexOutOfBoundsException {
		return acc_pairs.get(i);
	}

	/**
	 * Both sides get this listener so a change to either set dispatches an automaton event.
	 */
	public void add(Pair<TransitionSet, TransitionSet> pair) {
		acc_pairs.add(pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}
	
	public void addAt(Pair<TransitionSet, TransitionSet> pair, int i) throws IndexOutOfBoundsException {
		acc_pairs.add(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);		
		dispatchAutomatonEvent();
	}

	/**
	 * Pads with empty pairs, both sides listened to, until index i exists; with size 0 and i = 1,
	 * two pairs are created and t goes into the left set of pair 1.
	 */
	public void leftAddAt(Transition t, final int i) {
		while (acc_pairs.size() <= i) {
			TransitionSet l = new TransitionSet();
			TransitionSet r = new TransitionSet();
			l.addSetListener(this);
			r.addSetListener(this);
			acc_pairs.add(Pair.create(l, r));
		}
		getAt(i).getLeft().add(t);
	}

	/**
	 * Same padding as leftAddAt, but t goes into the right set of pair i.
	 */
	public void rightAddAt(Transition t, final int i) {
		while (acc_pairs.size() <= i) {
			TransitionSet l = new TransitionSet();
			TransitionSet r = new TransitionSet();
			l.addSetListener(this);
			r.addSetListener(this);
			acc_pairs.add(Pair.create(l, r));
		}
		getAt(i).getRight().add(t);
	}
	
	/**
	 * Both old sets lose this listener before the new pair is installed, so the replaced sets stop
	 * triggering events here.
	 */
	public void set(Pair<TransitionSet, TransitionSet> pair, int i) throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> old = acc_pairs.get(i);
		old.getLeft().removeSetListener(this);
		old.getRight().removeSetListener(this);
		acc_pairs.set(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		dispatchAutomatonEvent();
	}
	
	public Pair<TransitionSet, TransitionSet> removeAt(int i) throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.remove(i);
		pair.getLeft().removeSetListener(this);
		pair.getRight().removeSetListener(this);
		dispatchAutomatonEvent();
		return pair;
	}
	
	/*
	 * Check whether or not a given GraphComponent is contained.
	 */
	public boolean contains(final GraphComponent comp) {
		try {
			for(Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				if (pair.getLeft().contains(comp) ||
						pair.getRight().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (final ClassCastException e) {
			return false;
		}
	}
	
	public boolean leftContains(final GraphComponent comp) {
		try {
			for(Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				if (pair.getLeft().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (final ClassCastException e) {
			return false;
		}
	}

	public boolean rightContains(final GraphComponent comp) {
		try {
			for(Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				if (pair.getRight().contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (final ClassCastException e) {
			return false;
		}
	}

	/**
	 * The index is read outside the try, so a bad index throws IndexOutOfBoundsException instead
	 * of returning false.
	 */
	public boolean containsAt(final GraphComponent comp, final int i) throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.get(i);
		try {
			if (pair.getLeft().contains(comp) || 
					pair.getRight().contains(comp)) {
				return true;
			}

			return false;
		} catch (final ClassCastException e) {
			return false;
		}
	}

	public boolean leftContainsAt(final GraphComponent comp, final int i) throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.get(i);
		try {
			return pair.getLeft().contains(comp);
		} catch (final ClassCastException e) {
			return false;
		}
	}

	public boolean rightContainsAt(final GraphComponent comp, final int i) throws IndexOutOfBoundsException {
		Pair<TransitionSet, TransitionSet> pair = acc_pairs.get(i);
		try {
			return pair.getRight().contains(comp);
		} catch (final ClassCastException e) {
			return false;
		}
	}
	
	public void setChanged(final SetEvent<Transition> e) {
		dispatchAutomatonEvent();
	}

	/**
	 * A ClassCastException from any set ends the loop and is ignored.
	 */
	public void remove(GraphComponent comp) {
		try {
			for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
				pair.getLeft().remove(comp);
				pair.getRight().remove(comp);
			}
		} catch (final ClassCastException e) {
		}
	}

	/**
	 * A non-transition comp is ignored; comp's place on each side of each pair is taken by the
	 * Transition members of set, so left and right membership pass over separately.
	 */
	public <T extends GraphComponent> void replace(T comp,
			Set<T> set) {
		if (!(comp instanceof Transition)) {
			return;
		}
		
		TransitionSet trans = new TransitionSet();
		for (T t : set) {
			if (t instanceof Transition) {
				trans.add((Transition)t);
			}
		}		

		for (Pair<TransitionSet, TransitionSet> acc_pair : this.get()) {
			if (acc_pair.getLeft().contains(comp)) {
				acc_pair.getLeft().remove(comp);
				acc_pair.getLeft().addAll(trans);
			}
			if (acc_pair.getRight().contains(comp)) {
				acc_pair.getRight().remove(comp);
				acc_pair.getRight().addAll(trans);
			}
		}
	}

	/**
	 * Two components are mergeable only if, on both sides of every pair, each set holds both or
	 * neither.
	 */
	public <T extends GraphComponent> boolean isMergeable(T e1, T e2) {
		for (Pair<TransitionSet, TransitionSet> acc_pair : acc_pairs) {
			TransitionSet left = acc_pair.getLeft();
			if (left.contains(e1) != left.contains(e2)) {
				return false;
			}

			TransitionSet right = acc_pair.getRight();
			if (right.contains(e1) != right.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<String>();
		// The else-if means a transition in both sides of one pair is labelled only E i; one in
		// the left of pair 0 and the right of pair 2 gives the list E0, F2, joined by
		// Strings.concat with ", ".
		for (int i = 0 ; i < size() ; i++) {
			if (this.leftContainsAt(c, i)) {
				res.add("E" + i);
			} else if (this.rightContainsAt(c, i)) {
				res.add("F" + i);
			}
		}
		return Strings.concat(res, ", ");
	}
	
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	public void reorder() {
		for (Pair<TransitionSet, TransitionSet> pair : acc_pairs) {
			pair.getLeft().reorder();
			pair.getRight().reorder();
		}
	
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
	
	public abstract AbstractNTRWLikeAcc newInstance();

	/**
	 * Each pair is copied into fresh E and F sets, adding transitions as they are when tmap is
	 * null and their mapped counterparts otherwise, then added to an empty instance from
	 * newInstance.
	 */
	public AbstractNTRWLikeAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		AbstractNTRWLikeAcc acc = this.newInstance();

		for (Pair<TransitionSet, TransitionSet> pair : this.get()) {
			TransitionSet E = new TransitionSet();
			TransitionSet F = new TransitionSet();
			for (Transition t : pair.getLeft()) {
				if (tmap == null){
					E.add(t);
				} else {
					E.add(tmap.get(t));
				}
			}
			for (Transition t : pair.getRight()) {
				if (tmap == null) {
					F.add(t);
				} else {
					F.add(tmap.get(t));
				}
			}
			acc.add(Pair.create(E, F));
		}

		return acc;
	}	
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0 ; i < size(); i++) {
			Pair<TransitionSet, TransitionSet> pair = getAt(i);
			sb.append("E" + i + ": " + pair.getLeft() + "\n");
			sb.append("F" + i + ": " + pair.getRight() + "\n");
		}
		
		return sb.toString();
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {
		
		//re-show
		if(b && invisible.containsKey(c)) {
			// Removing the entry while iterating means a second re-show of the same transition
			// does nothing.
			for (TransitionSet set : invisible.remove(c)) {
				set.add((Transition)c);
			}
			
		//hide
		}else if(!b) {						
			List<TransitionSet> sets = new ArrayList<TransitionSet>();
			
			for (Pair<TransitionSet, TransitionSet> pair : this.get()) {
				// The two-element array runs the same check over the left set and then the right
				// set, so a transition on both sides of a pair records both sets.
				for(TransitionSet set : new TransitionSet[]{pair.getLeft(), pair.getRight()}) {
					if (set.contains(c)) {
						set.remove(c);
						sets.add(set);
					}
				}
			}
			
			// A transition in no set is not recorded, and hiding it twice keeps the first record
			// because the second scan finds nothing.
			if(!sets.isEmpty()){
				invisible.put((Transition)c, sets);
			}
		}
		
	}
	
}
