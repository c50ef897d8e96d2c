/*
 * Deprecated comparator that only narrows GraphComponentComparator to GraphicComponent types and
 * declares itself serializable.
 */
package org.pelrenex.goal.core.aut;

import java.io.Serializable;

@Deprecated
public class GraphicComponentComparator<T extends GraphicComponent> extends
		GraphComponentComparator<T> implements Serializable {
	
	private static final long serialVersionUID = 1316896895104317491L;
	
}
