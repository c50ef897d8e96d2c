package org.pelrenex.goal.core.comp.ramsey;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * State set of tilde states
 *
 */
public class TildeStateSet extends TreeSet<TildeState> {

	private static final long serialVersionUID = 242658036795281676L;

	
	public TildeStateSet() {
		super(new TildeStateComparator());
	}
	
	/**
	 * Comparator used for comparing two tilde states.
	 *
	 */
	private static class TildeStateComparator implements Comparator<TildeState> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(TildeState o1, TildeState o2) {
			// Ordered by list text, which leaves out the index, so states with the same sets but
			// different indices count as one element.
			return o1.toString().compareTo(o2.toString());
		}
	}
}
