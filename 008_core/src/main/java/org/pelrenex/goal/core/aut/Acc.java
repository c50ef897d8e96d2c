package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for acceptance.
 * 
 * @param R
 *            Run type.
 */
public abstract class Acc<R extends Run> extends AutomatonComponent {
	private static final long serialVersionUID = 3309391187721851769L;

	/**
	 * Default constructor. Does nothing.
	 */
	protected Acc() {
	}

	/**
	 * Returns the short name of the Acc (e.g. BA, BW, Muller...)
	 * 
	 * @return A short display text for this automaton.
	 */
	public String getDisplayName() {
		// Falls back to the ASCII name. Subclasses may override it for display.
		return this.getASCIIName();
	}

	/**
	 * Returns the short name of the Acc (e.g. BA, BW, Muller...)
	 * 
	 * @return A short ASCII name for this automaton.
	 */
	public abstract String getASCIIName();
	
	

	/**
	 * Clone this acceptance, while updating the state and transition references.
	 * 
	 * @param smap
	 * 	new state for a given old state.
	 * 
	 * @param tmap
	 * 	new transition for a given old transition
	 * 
	 * @return A deep copy of this object.
	 */
	public abstract Acc<R> clone(Map<State, State> smap,
			Map<Transition, Transition> tmap);
	
	/**
	 * Clone this acceptance.
	 * 
	 * @return A deep copy of this object.
	 */
	@Override
	public abstract Acc<R> clone();

	/**
	 * Returns the number of sets stored in this object.
	 * 
	 * @return the number of sets stored in this object.
	 */
	public abstract int size();

	/**
	 * Create and return a new AccEvent object.
	 */
	@Override
	protected AutomatonEvent createAutomatonEvent() {
		return new AccEvent(this, 7);
	}

	/**
	 * Check whether or not the given GraphicComponent is contained in an
	 * acceptance set.
	 * 
	 * @param comp
	 * @return true if contained
	 */
	public abstract boolean contains(GraphicComponent comp);

	/**
	 * Removes the given GraphicComponent from all of the acceptance sets, if
	 * exists.
	 * 
	 * @param comp
	 */
	public abstract void remove(GraphicComponent comp);
	
	/**
	 * Create a new Acceptance formula of the same type as this object;
	 * 
	 * @return
	 */
	public abstract Acc<R> newInstance();

	/**
	 * Replaces a given state or a transition with the given set of states or
	 * transitions.
	 * 
	 * @param comp
	 * @param set
	 */
	public abstract <T extends GraphicComponent> void replace(T comp,
			Set<T> set);

	/**
	 * Check if the two components are mergeable. (i.e. if they belong in the
	 * exactly same acceptance sets or not).
	 */
	public abstract <T extends GraphicComponent> boolean isMergeable(T e1, T e2);

	/**
	 * Returns the kinds of Component that allows to show acceptance.
	 * 
	 * @return the position tag of the acceptance information.
	 */
	public abstract Position getAcceptanceOn();

	/**
	 * Returns ASCII string that represents the acceptance of the given
	 * GraphicComponent objects.
	 * 
	 * @return the string representing the acceptance.
	 */
	public abstract String getAcceptanceString(GraphicComponent c);

	/**
	 * Implementations shown here reorder every set they hold, then fire an EditableEvent.
	 */
	protected abstract void reorder();
	
	public abstract boolean isAccepting(R run);
	
	/**
	 * A false b hides c from the acceptance sets. A true b restores c where the implementation
	 * remembered where it was.
	 */
	protected abstract void setVisible(GraphicComponent c, boolean b);
	
	/**
	 * Applies the single-component call to each element in the collection's iteration order.
	 */
	protected void setVisible(Collection<GraphicComponent> cs, boolean b) {
		for(GraphicComponent c : cs) {
			this.setVisible(c, b);
		}
	}
	
	public abstract boolean isInfinite();
}
