/*
 * Modifiable map of states built on GraphComponentMap, offering a typed clone, an empty-instance
 * factory and asSet, which gathers the map's values into a new StateSet.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

/**
 * Represents a modifiable map of states.
 */
public class StateMap extends GraphComponentMap<State> implements Cloneable {
	private static final long serialVersionUID = -3209432500740579669L;

	public StateMap() {
		super();
	}

	public StateMap(Collection<? extends State> c) {
		super(c);
	}

	@SafeVarargs
	public <T extends State> StateMap(T... states) {
		super(states);
	}
	
	public <T extends State, S extends AbstractGraphComponentSet<T, S>> StateMap(AbstractGraphComponentSet<T, S> set) {
		super(set);
	}
	
	@Override
	public StateMap clone() {
		return (StateMap) super.clone();
	}

	@Override
	protected StateMap newInstance() {
		return new StateMap();
	}

	/**
	 * Only the map's values go into the set; its keys are left out.
	 */
	public StateSet asSet() {
		return new StateSet(values());
	}
}
