/*
 * Keeps one set of accepting transitions and a set of transitions hidden from it, with acceptance
 * placed on transitions. The constructor makes this object listener on the accepting set, so
 * changes it reports reach setChanged, which clears re-accepted transitions from the hidden set
 * and dispatches an automaton event. Queries, merging and replacement answer against the accepting
 * set, and clone maps transitions through tmap, leaving smap unused.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

/**
 * This class provides some common behaviors of accepting condition with a set
 * of accepting transitions.
 */
public abstract class AbstractNTBWLikeAcc<A extends AbstractNTBWLikeAcc<A>> extends Acc<TransitionRun> implements
		SetListener<Transition> {

	private static final long serialVersionUID = 7408986845908240702L;

	private TransitionSet trans = new TransitionSet();

	/**
	 * Transitions removed by setVisible(c, false), held so setVisible(c, true) can make them
	 * accepting again.
	 */
	private TransitionSet invisible = new TransitionSet();

	protected AbstractNTBWLikeAcc() {
		this.trans.addSetListener(this);
	}

	public void add(Transition t) {
		// Only a transition not yet accepting is added, and it also leaves the hidden set.
		if (!trans.contains(t)) {
			trans.add(t);
			invisible.remove(t);
		}
	}

	public void addAll(Collection<Transition> ts) {
		trans.addAll(ts);
		invisible.removeAll(ts);
	}

	public void remove(Transition t) {
		trans.remove(t);
	}

	public TransitionSet get() {
		return trans;
	}

	@Override
	public int size() {
		return trans.size();
	}

	@Override
	public boolean contains(GraphComponent comp) {
		try {
			return trans.contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAll(GraphComponent[] comps) {
		try {
			for (GraphComponent comp : comps) {
				if (!contains(comp)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAll(Collection<? extends GraphComponent> comps) {
		try {
			for (GraphComponent comp : comps) {
				if (!contains(comp)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void setChanged(SetEvent<Transition> e) {
		// Any reported change to the accepting set drops its members from the hidden set before
		// the event goes out.
		invisible.removeAll(trans);
		dispatchAutomatonEvent();
	}

	@Override
	public void remove(GraphComponent comp) {
		try {
			trans.remove(comp);
		} catch (ClassCastException e) {
			return;
		}
	}

	@Override
	public <T extends GraphComponent> void replace(T comp, Set<T> set) {
		if (!(comp instanceof Transition)) {
			return;
		}

		TransitionSet trans = new TransitionSet();
		for (T t : set) {
			if (t instanceof Transition) {
				trans.add((Transition) t);
			}
		}

		// Only an accepting transition is replaced; e.g. accepting t replaced by {t1, t2} leaves
		// t1 and t2 accepting, and non-Transition members of set are skipped.
		if (contains(comp)) {
			remove(comp);
			for (Transition tran : trans) {
				add(tran);
			}
		}
	}

	@Override
	public <T extends GraphComponent> boolean isMergeable(T e1, T e2) {
		// Mergeable when both components are accepting or neither is.
		if (trans.contains(e1) == trans.contains(e2)) {
			return true;
		}
		return false;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		return String.valueOf(contains(c));
	}

	@Override
	public String toString() {
		boolean first = true;
		StringBuffer sb = new StringBuffer();
		for (Transition s : trans) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(s.getID());
		}
		return sb.toString();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	@Override
	public void reorder() {
		trans.reorder();
		invisible.reorder();
		fireEditableEvent(new EditableEvent(this, null, null));
	}

	@Override
	public abstract AbstractNTBWLikeAcc newInstance();

	@Override
	public AbstractNTBWLikeAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		AbstractNTBWLikeAcc acc = newInstance();
		for (Transition t : get()) {
			// A null tmap reuses the transitions; otherwise each goes through tmap.
			acc.add(tmap == null ? t : tmap.get(t));
		}
		return acc;
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {

		/**
		 * Moves the transition between the accepting set and the invisible
		 * set.
		 */
		if (b && invisible.remove(c)) {
			// Reached only for a transition that was hidden, since invisible.remove must succeed
			// first.
			trans.add((Transition) c);
		} else if (!b && this.trans.remove(c)) {
			// Hiding acts only on a currently accepting transition, which then moves into the
			// hidden set.
			invisible.add((Transition) c);
		}
	}

}
