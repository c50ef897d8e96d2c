package org.pelrenex.goal.core.comp.ramsey;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.State;

/**
 * Set of primed states.
 *
 */
public class PrimedStateSet extends TreeSet<PrimedState> implements Cloneable {

	private static final long serialVersionUID = 242658036795281676L;

	
	/**
	 * Constructor
	 */
	public PrimedStateSet() {
		// Elements are ordered and de-duplicated by their text, not by equals.
		super(new PrimedStateComparator());
	}
	
	/**
	 * Whether the state set contains a primed state with the given state and tag.
	 * @param s - the state
	 * @param f - the tag
	 * @return if the state set contains a primed state with the given state and tag.
	 */
	public boolean contains(State s, boolean f) {
		return this.contains(new PrimedState(s, f));
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public PrimedStateSet clone() {
		PrimedStateSet set = new PrimedStateSet();
		
		// The copy shares the primed state objects.
		set.addAll(this);
		
		return set;
	}
	
	/**
	 * Clone a primed state set using a state mapping.
	 * @param map - the state map
	 * @return the cloned primed state set.
	 */
	public PrimedStateSet clone(Map<State, State> map) {
		PrimedStateSet set = new PrimedStateSet();
		
		for(PrimedState ps : this) {
			// Each source state is replaced by its image under map; flags are kept.
			set.add(new PrimedState(map.get(ps.getState()), ps.getFlag()));
		}
		
		return set;
	}
	
	/**
	 * Comparator used for comparing two primed states.
	 *
	 */
	private static class PrimedStateComparator implements Comparator<PrimedState> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(PrimedState o1, PrimedState o2) {
			return o1.toString().compareTo(o2.toString());
		}
	}
}
