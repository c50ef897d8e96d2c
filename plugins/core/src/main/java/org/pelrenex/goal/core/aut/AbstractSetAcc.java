package org.pelrenex.goal.core.aut;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.EditableEvent;

/**
 * The abstract class for any acceptance condition that is set-like.
 */
public abstract class AbstractSetAcc<T extends GraphComponent, S extends AbstractGraphComponentSet<T, S>, L extends AbstractGraphComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractSetAcc<T, S, L, R, A>>
		extends AbstractAcc<T, S, L, R, A> implements SetListener<T> {

	private static final long serialVersionUID = 7408986845908240702L;
	
	/**
	 * The acceptance set.
	 */
	protected S as = newAcceptanceSet();
	/**
	 * The set of invisible components (e.g., deleted but not removed yet)
	 */
	private S invisible = newAcceptanceSet();
	
	public AbstractSetAcc(Class<T> cls) {
		super(cls);
		// Registering as listener makes every change to as call setChanged, including changes made
		// through get().
		as.addSetListener(this);
	}

	public void clear() {
		as.clear();
	}

	/**
	 * Adds a graph component to this acceptance set.
	 * 
	 * @param c
	 *            The graph component.
	 */
	public void add(T c) {
		// Keeps the rule that a component is never both accepting and invisible.
		if (!as.contains(c)) {
			as.add(c);
			/*
			 * if c is present in the invisible set, then we need to remove c.
			 */
			invisible.remove(c);
		}
	}
	
	/**
	 * Adds a collection of objects to the acceptance set.
	 */
	public void addAll(Collection<? extends T> accepting) {
		as.addAll(accepting);
		// Clearing invisible keeps re-added components from being restored twice by setVisible.
		invisible.removeAll(accepting);
	}
	
	/**
	 * Adds an array of objects to the acceptance set.
	 */
	public <C extends T> void addAll(C[] accepting) {
		addAll(Arrays.asList(accepting));
	}

	@Override
	public void remove(GraphComponent c) {
		try {
			// A component of another class can make the set throw ClassCastException; removal is
			// then a no-op.
			as.remove(c);
		} catch (ClassCastException e) {
			
		}
	}
	
	public S get() {
		return as;
	}

	@Override
	public int size() {
		return as.size();
	}

	/**
	 * Returns <code>true</code> if the specified graph component is in the
	 * acceptance set.
	 * 
	 * @param c
	 *            The graph component.
	 * @return <code>true</code> if its acceptance set contains the specified
	 *         graph component; <code>false</code> otherwise.
	 */
	@Override
	public boolean contains(GraphComponent c) {
		try {
			return as.contains(c);
		} catch (ClassCastException e) {
			// A component of the wrong class counts as not accepting.
			return false;
		}
	}
	
	public boolean containsAll(GraphComponent[] cs) {
		try {
			for (GraphComponent c : cs) {
				if (!contains(c)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	public boolean containsAll(Collection<? extends GraphComponent> cs) {
		try {
			for (GraphComponent c : cs) {
				if (!contains(c)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void setChanged(SetEvent<T> e) {
		/*
		 * If some objects are removed in the acceptance set, it probably means
		 * that someone is re-setting the acceptance condition of the automaton.
		 * If this is the case, then we need to try our best to clean up the
		 * invisible set for these objects.
		 * 
		 * For example, suppose you have accepting Buchi states 1, 2, 3. If you
		 * delete 1, 2, and then undo the deletion again in reverse order (3,
		 * 2, 1), then states 1 and 2 will be remained invisible because we have
		 * 3 at first undo. To clean up the invisible set we have to, e.g.,
		 * redo (delete the states) again.
		 * 
		 * Currently any change in the acceptance set cleans up the invisible
		 * set.
		 */
		invisible.removeAll(as);
		dispatchAutomatonEvent();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <C extends GraphComponent> void replace(C c, Set<C> set) {
		// Only a component of the condition's own class is replaced, and only if it is currently
		// accepting. An accepting state split into {s1, s2} makes both s1 and s2 accepting.
		// Members of other classes are dropped.
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}
		S tba = newAcceptanceSet();
		for (C s : set) {
			// Only components of the accepted class are kept.
			if (ccls.isAssignableFrom(s.getClass())) {
				tba.add(ccls.cast(s));
			}
		}
		if (contains(c)) {
			remove(c);
			addAll(tba);
		}
	}
	
	@Override
	public <C extends GraphComponent> boolean isMergeable(C e1, C e2) {
		// Mergeable when both are accepting or both are not.
		if (as.contains(e1) == as.contains(e2)) {
			return true;
		}
		return false;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		// Yields "true" or "false" for display.
		return String.valueOf(contains(c));
	}
	
	@Override
	public String toString() {
		boolean first = true;
		StringBuffer sb = new StringBuffer();
		for (T s : as) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(s.toString());
		}
		return sb.toString();
	}
	
	@Override
	public void reorder() {
		as.reorder();
		invisible.reorder();
		
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
	
	@Override
	public A clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		
		A acc = newInstance();
		
		for (T s : as) {
			// Each member is mapped through smap or tmap according to the component class. A null
			// map keeps the same component objects.
			if (ccls.isAssignableFrom(State.class)) {
				acc.add(smap == null ? s : ccls.cast(smap.get(s)));
			} else if (ccls.isAssignableFrom(Transition.class)) {
				acc.add(tmap == null ? s : ccls.cast(tmap.get(s)));
			} else {
				assert false;
			}
		}
		return acc;
	}
	
	@Override
	public A clone() {
		return clone(null, null);
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {
		// Hiding moves a component from as to invisible only if it was accepting. Showing restores
		// only components hidden this way.
		if (b && invisible.remove(c)) {
			as.add(ccls.cast(c));
		} else if (!b && as.remove(c)){
			invisible.add(ccls.cast(c));
		}
	}
}
