package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The acceptance condition of an automaton.
 * 
 * @param <R>
 *            The type of run that is associated with the acceptance condition.
 */
public abstract class Acc<R extends Run<?, ?>> extends AutomatonComponent {

	private static final long serialVersionUID = 3309391187721851769L;

	/**
	 * Constructor
	 */
	protected Acc() {
	}
	
	public String getDisplayName() {
		// Subclasses that want a different label override this; by default the ASCII name is
		// shown.
		return getASCIIName();
	}

	public abstract String getASCIIName();

	/**
	 * smap and tmap map old states and transitions to their copies. AbstractSetAcc treats a null
	 * map as keeping the same components.
	 */
	public abstract Acc<R> clone(Map<State, State> smap, Map<Transition, Transition> tmap);
	
	@Override
	public abstract Acc<R> clone();

	/**
	 * For set-like conditions, this is the number of accepting components.
	 */
	public abstract int size();

	@Override
	protected AutomatonEvent createAutomatonEvent() {
		return new AccEvent(this, 7);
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
	public abstract boolean contains(GraphComponent c);
	
	/**
	 * Removes the object from the acceptance set.
	 * @param c
	 *            The graph component.
	 */
	public abstract void remove(GraphComponent c);

	/**
	 * Returns a new instance of this acceptance condition. This method is
	 * mainly for the purpose of constructing automata. One should not rely on
	 * this method to expect any other features apart from returning an empty
	 * acceptance condition of the same type.
	 * 
	 * @return The new instance of acceptance condition.
	 */
	public abstract Acc<R> newInstance();

	/**
	 * Replaces a component in the acceptance condition.
	 * 
	 * @param c
	 *            the old component.
	 * @param set
	 *            the new and usually larger set of components.
	 */
	public abstract <T extends GraphComponent> void replace(T c, Set<T> set);

	/**
	 * Tests whether two components have the same acceptance status.
	 * @param e1 The first component.
	 * @param e2 The second component.
	 * @return <code>true</code> if they have the same acceptance status.
	 */
	public abstract <T extends GraphComponent> boolean isMergeable(T e1, T e2);

	
	/**
	 * 
	 * @return the acceptance position of this acceptance condition.
	 */
	public abstract Position getAcceptanceOn();
	
	/**
	 * Gets the acceptance string of a graph component.
	 */
	public abstract String getAcceptanceString(GraphComponent c);
	
	/**
	 * Reorder the underlying structure of this acceptance condition.
	 */
	public abstract void reorder();
	
	/**
	 * Checks whether a run is accepted or not. 
	 */
	public abstract boolean isAccepting(R r);
	
	
	/*
	 * Set the visibility of a component in this acceptance condition.
	 * 
	 * @param c
	 *            the component to set the visibility.
	 * @param b
	 *            whether the component is visible.
	 */
	protected abstract void setVisible(GraphComponent c, boolean b);
	
	/**
	 * Set the visibility of a collection of components in this acceptance condition.
	 * 
	 * @param cs
	 *            the component to set the visibility.
	 * @param b
	 *            whether the component is visible.
	 */
	protected void setVisible(Collection<GraphComponent> cs, boolean b) {
		// Applies one component at a time in the collection's iteration order.
		for (GraphComponent c : cs) {
			setVisible(c, b);
		}
	}
	
	/**
	 * Checks whether the size of this acceptance condition is infinite.
	 * 
	 * @return <code>true</code> if the size of this acceptance condition is infinite; 
	 *         <code>false</code> otherwise.
	 */
	public abstract boolean isInfinite();
	
}
