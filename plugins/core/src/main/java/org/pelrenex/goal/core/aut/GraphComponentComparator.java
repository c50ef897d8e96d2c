/*
 * Orders graph components with null first, then by the string form of their class. Components of
 * the same class are compared with the state or transition comparator, and otherwise by ID.
 */
package org.pelrenex.goal.core.aut;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares graph components by their class, then by the state or transition
 * comparator, and otherwise by their ID.
 * 
 */
public class GraphComponentComparator<T extends GraphComponent> implements
		Comparator<T>, Serializable {
	
	private static final long serialVersionUID = -7674290410949334397L;

	@Override
	public int compare(T c1, T c2) {
		if (c1 == c2) {
			return 0;
		}
		
		if (c1 == null) {
			return -1;
		}
		
		if (c2 == null) {
			return 1;
		}
		
		if (c1.equals(c2)) {
			return 0;
		}
		
		int c = c1.getClass().toString().compareTo(c2.getClass().toString());
		if (c != 0) {
			return c;
		}
		
		if (c1 instanceof State) {
			return new StateComparator().compare((State)c1, (State)c2);
		} else if (c1 instanceof Transition) {
			return new TransitionComparator().compare((Transition)c1, (Transition)c2);
		}
		
		// Components that are not equal but have the same ID still compare as 1, never 0, so this
		// step cannot report such a pair as equal.
		if (c1.getID() < c2.getID()) {
			return -1;
		} else {
			return 1;
		}
	}
	
}
