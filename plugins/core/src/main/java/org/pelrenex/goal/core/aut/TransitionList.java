/*
 * Ordered list of transitions; unlike StateList, its array and collection constructors fill the
 * list through addAll after the implicit no-argument super constructor, and newSetInstance pairs
 * it with TransitionSet.
 */
package org.pelrenex.goal.core.aut;

import java.util.Arrays;
import java.util.Collection;

public class TransitionList extends AbstractGraphComponentList<Transition, TransitionSet, TransitionList> implements Cloneable {
	private static final long serialVersionUID = -2851249701710369080L;

	public TransitionList() {
		super();
	}
	
	public TransitionList(Transition...trans) {
		this.addAll(Arrays.asList(trans));
	}
	
	public TransitionList(Collection<Transition> trans) {
		this.addAll(trans);
	}
	
	@Override
	protected TransitionList newInstance() {
		return new TransitionList();
	}
	
	@Override
	protected TransitionSet newSetInstance() {
		return new TransitionSet();
	}
	@Deprecated
	public Transition getFirstTransition() {
		return get(0);
	}
	
	/**
	 * Reads index size() - 1, so for a list of three transitions it returns the one at index 2.
	 */
	@Deprecated
	public Transition getLastTransition() {
		return get(this.size() - 1);
	}
}
