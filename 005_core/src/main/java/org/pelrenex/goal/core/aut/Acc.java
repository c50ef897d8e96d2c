/*
 * Abstract base for acceptance conditions over runs of type R. Subclasses supply the component
 * membership, removal, replacement, cloning and reordering operations, and the test of whether a
 * run is accepted.
 */
package org.pelrenex.goal.core.aut;

import java.util.Map;
import java.util.Set;

public abstract class Acc<R extends Run> extends AutomatonComponent {
	private static final long serialVersionUID = 3309391187721851769L;

	protected Acc() {
	}
	
	
	public abstract String getDisplayName();
	
	public abstract Acc<R> clone(Map<State, State> state_map, Map<Transition, Transition> trans_map);

	public abstract Acc<R> clone();
	
	
	public abstract int size();
	
	
	/**
	 * Every subclass reports its changes as an AccEvent whose source is itself, unless it
	 * overrides this method.
	 */
	protected AutomatonEvent createAutomatonEvent() {
		return new AccEvent(this, 7);
	}
	
	
	public abstract boolean contains(GraphicComponent c);
	
	public abstract void remove(GraphicComponent c);
	
	public abstract Acc<R> newInstance();
	
	public abstract <T extends GraphicComponent> void replace(T c, Set<T> c_star);
	
	
	public abstract Position getAcceptanceOn();
	
	
	protected abstract void reorder();
	
	
	public abstract boolean isAccepting(R run);
}
