/*
 * Ordered set of graph components. It uses GraphComponentComparator unless a comparator is passed
 * in. The array and collection constructors start from that default ordering and then add each
 * element.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

public class GraphComponentSet extends
		AbstractGraphComponentSet<GraphComponent, GraphComponentSet> implements Cloneable {
	
	private static final long serialVersionUID = -6912248119353101201L;
	
	public GraphComponentSet() {
		super(new GraphComponentComparator());
	}

	public GraphComponentSet(Comparator<GraphComponent> comparator) {
		super(comparator);
	}
	
	public <S extends GraphComponent> GraphComponentSet(S[] comps) {
		this();
		for(S s : comps){
			add(s);
		}
	}
	
	public GraphComponentSet(Collection<? extends GraphComponent> c) {
		this();
		addAll(c);
	}
	
	@Override
	protected GraphComponentSet newInstance() {
		// Instances made here always get the default comparator, even when this set was built with
		// a custom one.
		return new GraphComponentSet();
	}

}
