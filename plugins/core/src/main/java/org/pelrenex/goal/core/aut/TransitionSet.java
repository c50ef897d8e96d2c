/*
 * Set of transitions with the same constructor forms as StateSet but not declared Cloneable;
 * TParityAcc keeps one TransitionSet per parity index and wraps the transitions between two states
 * in one.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

public class TransitionSet extends AbstractGraphicComponentSet<Transition, TransitionSet> {
	private static final long serialVersionUID = 4460812860652145802L;

	public TransitionSet() {
		super();
	}

	public TransitionSet(Comparator<Transition> com) {
		super(com);
	}

	public TransitionSet(Collection<? extends Transition> c) {
		super(c);
	}
	
	public <T extends Transition, S extends AbstractGraphComponentSet<T, S>> TransitionSet(AbstractGraphComponentSet<T, S> set) {
		super(set);
	}
	
	@SafeVarargs
	public <T extends Transition> TransitionSet(T...trans) {
		super(trans);
	}

	@Override
	protected TransitionSet newInstance() {
		return new TransitionSet();
	}

	/**
	 * Adds each given transition in argument order; called with no arguments, it returns an empty
	 * set.
	 */
	public static TransitionSet create(Transition... trans) {
		TransitionSet set = new TransitionSet();
		for (Transition t : trans) {
			set.add(t);
		}
		return set;
	}
}
