package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A StateSet is a set of states.
 * 
 */
public class StateSet extends GraphicComponentSet<State> implements
		Cloneable {
	private static final long serialVersionUID = -8247404440848834322L;

	public StateSet() {
		super();
	}

	public StateSet(Comparator<State> comparator) {
		super(comparator);
	}
	
	/**
	* Constructs a new state set from a collection of states
	*
	* @param c Collection of states
	*/
	public StateSet(Collection<? extends State> c) {
		super(c);
	}


	public <T extends State> StateSet(T... states) {
		super(states);
	}

	public StateSet(GraphicComponentSet<? extends State> set) {
		super(set);
	}

	/**
	 * The cast through raw List only changes the static element type; no element is checked or
	 * converted.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<StateSet> powerSet() {
		return (List<StateSet>) (List) super.powerSet();
	}

	@Override
	public StateSet clone() {
		return (StateSet) super.clone();
	}

	@Override
	protected StateSet newInstance() {
		return new StateSet();
	}

	/**
	 * States are added one by one, so duplicates in the arguments collapse into one entry.
	 */
	public static StateSet create(State... states) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.add(s);
		}
		return set;
	}
}
