/*
 * Keeps one set of accepting states and a second set of states hidden from it, and setVisible
 * moves states between the two. The constructor registers this object as listener on the accepting
 * set, so changes the set reports reach setChanged, which dispatches an automaton event.
 * Membership, merge, replace and acceptance-string queries answer against the accepting set alone,
 * and clone copies that set into a fresh subclass instance from newInstance.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

/**
 * This class provides some common behaviors of accepting condition with a set
 * of accepting states.
 */
public abstract class AbstractNBWLikeAcc extends Acc<StateRun> implements
		SetListener<State> {

	private static final long serialVersionUID = 7408986845908240702L;

	/**
	 * Accepting states; this object listens to this set from construction on.
	 */
	private StateSet states = new StateSet();

	/**
	 * States taken out of the accepting set by setVisible(c, false), held so that setVisible(c,
	 * true) can restore them.
	 */
	private StateSet invisible = new StateSet();

	protected AbstractNBWLikeAcc() {
		this.states.addSetListener(this);
	}

	public void clear() {
		this.states.clear();
	}

	/**
	 * Only a state not yet accepting is added, and it also leaves the hidden set, so it does not
	 * stay hidden as well.
	 */
	public void add(State s) {
		if (!this.states.contains(s)) {
			this.states.add(s);
			this.invisible.remove(s);
		}
	}

	public void addAll(Collection<State> accepting) {
		this.states.addAll(accepting);
		this.invisible.removeAll(accepting);
	}

	public void remove(State s) {
		this.states.remove(s);
	}

	public StateSet get() {
		return this.states;
	}

	@Override
	public int size() {
		return this.states.size();
	}

	@Override
	public boolean contains(GraphicComponent comp) {
		// A ClassCastException from the lookup is answered as false instead of being passed on.
		try {
			return this.states.contains(comp);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAll(GraphicComponent[] comps) {
		try {
			for (GraphicComponent comp : comps) {
				if (!contains(comp)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean containsAll(Collection<? extends GraphicComponent> comps) {
		try {
			for (GraphicComponent comp : comps) {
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
	public void setChanged(SetEvent<State> e) {

		/**
		 * The set of accepting states are modified, we remove all states in
		 * 'invisible.'
		 */
		this.invisible.removeAll(this.states);

		dispatchAutomatonEvent();
	}

	@Override
	public void remove(GraphicComponent comp) {
		try {
			this.states.remove(comp);
		} catch (ClassCastException e) {
			return;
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

		// Only an accepting comp is swapped: replacing accepting q with {q1, q2} leaves q1 and q2
		// accepting, while a non-accepting q changes nothing.
		if (contains(comp)) {
			remove(comp);
			for (State state : states) {
				add(state);
			}
		}

	}

	@Override
	public <T extends GraphicComponent> boolean isMergeable(T e1, T e2) {
		// Two components can merge when both are accepting or both are not; one accepting and one
		// not gives false.
		if (this.states.contains(e1) == this.states.contains(e2)) {
			return true;
		}
		return false;
	}

	@Override
	public String getAcceptanceString(GraphicComponent c) {
		return String.valueOf(contains(c));
	}

	@Override
	public String toString() {
		boolean first = true;
		StringBuffer sb = new StringBuffer();
		for (State s : this.states) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(s.getDisplayName());
		}
		return sb.toString();
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnState;
	}

	@Override
	protected void reorder() {
		this.states.reorder();
		this.invisible.reorder();
		fireEditableEvent(new EditableEvent(this, null, null));
	}

	@Override
	public abstract AbstractNBWLikeAcc newInstance();

	@Override
	public AbstractNBWLikeAcc clone(Map<State, State> smap,
			Map<Transition, Transition> tmap) {
		AbstractNBWLikeAcc acc = newInstance();
		for (State s : get()) {
			// A null smap copies the same states; otherwise each state goes through smap, and a
			// state missing there yields null, as Map.get returns.
			acc.add(smap == null ? s : smap.get(s));
		}
		return acc;
	}

	@Override
	protected void setVisible(GraphicComponent c, boolean b) {

		/**
		 * Moves the state between the accepting set and the invisible set.
		 */
		if (b && invisible.remove(c)) {
			// Reached only for a state that was hidden, since invisible.remove must succeed first.
			this.states.add((State) c);
		} else if (!b && this.states.remove(c)) {
			// Hiding acts only on a currently accepting state, which then moves into the hidden
			// set; other states are left alone.
			this.invisible.add((State) c);
		}
	}
}
