package org.pelrenex.goal.core.aut;

/**
 * A comparator for states.
 * 
 */
public class StateComparator extends GraphicComponentComparator<State> {
	/**
	 * Adds no behavior; all comparison comes from GraphicComponentComparator.
	 */
	private static final long serialVersionUID = -1820028865164609062L;

}
