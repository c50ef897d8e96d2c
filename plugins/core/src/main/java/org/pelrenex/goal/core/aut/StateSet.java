/*
 * Set of states built on AbstractGraphicComponentSet; it can be made empty, with a comparator,
 * from a collection, from another component set or from varargs, and create builds one by adding
 * states one at a time.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

public class StateSet extends AbstractGraphicComponentSet<State, StateSet> implements Cloneable {
	private static final long serialVersionUID = -8247404440848834322L;

	public StateSet() {
		super();
	}

	public StateSet(Comparator<State> comparator) {
		super(comparator);
	}

	public StateSet(Collection<? extends State> c) {
		super(c);
	}

	/**
	 * Creates a new StateSet instance from another graph component set.
	 * 
	 */
	public <T extends State, S extends AbstractGraphComponentSet<T, S>> StateSet(AbstractGraphComponentSet<T, S> set) {
		super(set);
	}
	
	@SafeVarargs
	public <T extends State> StateSet(T... states) {
		super(states);
	}

	@Override
	protected StateSet newInstance() {
		return new StateSet();
	}
	

	/**
	 * Adds the states in argument order; called with no arguments, it returns an empty set.
	 */
	public static StateSet create(State... states) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.add(s);
		}
		return set;
	}

}
