/*
 * Orders graphic components by ascending ID; components that are equal compare as zero.
 */
package org.pelrenex.goal.core.aut;

import java.util.Comparator;

public class GraphicComponentComparator<T extends GraphicComponent> implements Comparator<T> {

	@Override
	public int compare(T s1, T s2) {
		if (s1.equals(s2)) {
			return 0;
		}

		return s1.getID() > s2.getID() ? 1 : -1;
	}

}
