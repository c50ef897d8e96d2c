/*
 * Holds an ordered list of transition sets, shown as F0, F1 and so on, as an acceptance condition
 * placed on transitions. This object registers as listener on every set it adds or creates, so
 * list edits and set changes both end in dispatchAutomatonEvent. Hiding a transition takes it out
 * of each set holding it and records those sets in a map, so re-showing puts it back into exactly
 * the same sets. Cloning starts from newInstance and copies each set, mapping transitions through
 * tmap when one is given.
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

public abstract class AbstractNTGBWLikeAcc<A extends AbstractNTGBWLikeAcc<A>> extends Acc <TransitionRun> implements SetListener<Transition>{
	
	private static final long serialVersionUID = 941404842995471705L;
	
	/**
	 * The position of a set in this list is the index shown as "F" + index in acceptance strings
	 * and toString.
	 */
	private List<TransitionSet> acc_sets = new ArrayList<TransitionSet>();
	//Hidden transitions, mapped to the acceptance sets they were removed from.
	private Map<Transition, List<TransitionSet> > invisible = new HashMap<Transition, List<TransitionSet> >();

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

	/**
	 * Pads the list with empty, listened-to sets until index i exists, then adds s there; with
	 * size 1 and i = 3, sets F1, F2 and F3 are created and s lands in F3.
	 */
	public void addAt(Transition s, int i) {
		while (acc_sets.size() <= i) {
			TransitionSet set = new TransitionSet();
			set.addSetListener(this);
			acc_sets.add(set);
		}

		getAt(i).add(s);
	}
	
	/**
	 * The listener is moved from the old set to the new one so the replaced set no longer triggers
	 * events here.
	 */
	public void set(TransitionSet set, int i) {
		acc_sets.get(i).removeSetListener(this);
		acc_sets.set(i, set);
		set.addSetListener(this);
		dispatchAutomatonEvent();
	}
	
	/**
	 * Returns the live list itself, so edits made through it skip listener registration and event
	 * dispatch.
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

	/**
	 * A transition in F0 and F2 yields {0, 2}; a component in no set yields an empty set.
	 */
	public Set<Integer> indicesOf(GraphComponent comp) {
		Set<Integer> set = new HashSet<Integer>();
		for (int i = 0 ; i < acc_sets.size(); i++) {
			if(acc_sets.get(i).contains(comp)) {
				set.add(i);
			}
		}
		return set;
	}
	
	/*
	 * Check whether or not a given GraphComponent is contained.
	 */
	public boolean contains(final GraphComponent comp) {
		try {
			for(TransitionSet set : acc_sets) {
				if (set.contains(comp)) {
					return true;
				}
			}
			return false;
		} catch (final ClassCastException e) {
			return false;
		}
	}

	public boolean containsAt(final GraphComponent comp, final int i) {
		try {
			return acc_sets.get(i).contains(comp);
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
			for (TransitionSet set : acc_sets) {
				set.remove(comp);
			}
		} catch (final ClassCastException e) {
		}
	}

	/**
	 * A non-transition comp is ignored, and only Transition members of set are kept; they go into
	 * exactly the sets that held comp, so comp's membership passes to them.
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

		for (TransitionSet acc_set : this.get()) {
			if (acc_set.contains(comp)) {
				acc_set.remove(comp);
				acc_set.addAll(trans);
			}
		}
	}

	/**
	 * Two components are mergeable only if every set holds both or neither; with no sets this is
	 * always true.
	 */
	public <T extends GraphComponent> boolean isMergeable(T e1, T e2) {
		for (TransitionSet acc_set : acc_sets) {
			if (acc_set.contains(e1) != acc_set.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<String>();
		
		// The indices come from a HashSet, so the labels follow its iteration order.
		for (int idx : indicesOf(c)) {
			res.add("F" + idx);
		}
		
		return Strings.concat(res, ", ");
	}
	
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	public void reorder() {
		for (TransitionSet set : acc_sets) {
			set.reorder();
		}
		
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0 ; i < size(); i++) {
			sb.append("F" + i + ": " + getAt(i).toString() + "\n");
		}
		
		return sb.toString();
	}
	
	public abstract AbstractNTGBWLikeAcc newInstance();

	@Override
	public AbstractNTGBWLikeAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		// newInstance supplies an empty acceptance of the same concrete type, which then receives
		// fresh copies of each set in order.
		AbstractNTGBWLikeAcc acc = this.newInstance();

		for (TransitionSet tran_set : this.get()) {
			TransitionSet new_tran_set = new TransitionSet();
			for (Transition tran : tran_set) {
				if (tmap == null) {
					new_tran_set.add(tran);
				} else {
					new_tran_set.add(tmap.get(tran));
				}
			}
			acc.add(new_tran_set);
		}

		return acc;
	}	
	
	@Override
	protected void setVisible(GraphComponent c, boolean b) {

		//re-show
		if(b && invisible.containsKey(c)) {
			// Removing the entry while iterating its sets means a second re-show of the same
			// transition does nothing.
			for (TransitionSet set : invisible.remove(c)) {
				set.add((Transition)c);
			}
			
		//hide
		}else if(!b) {						
			List<TransitionSet> sets = new ArrayList<TransitionSet>();
			
			for (TransitionSet set : this.get()) {
				if (set.contains(c)) {
					set.remove(c);
					sets.add(set);
				}
			}
			
			// A transition in no set is not recorded, and hiding it twice leaves the first record
			// in place because the second scan finds nothing.
			if(!sets.isEmpty()){
				invisible.put((Transition)c, sets);
			}
		}
		
	}

	
}
