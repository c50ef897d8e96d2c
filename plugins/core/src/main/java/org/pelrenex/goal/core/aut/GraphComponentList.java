/*
 * A list of graph components that can be built from an array or a collection. The two factory
 * overrides let the base class create new lists and sets of this same kind.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

/**
 * A list of <b>GraphComponent</b> objects.
 *
 */
public class GraphComponentList extends AbstractGraphComponentList<
		GraphComponent, GraphComponentSet, GraphComponentList> implements
		Cloneable {

	private static final long serialVersionUID = -6912248119353101201L;

	public GraphComponentList() {
		
	}
	
	public <S extends GraphComponent> GraphComponentList(S[] comps) {
		this();
		
		// Elements are added in array order.
		for (GraphComponent s : comps) {
			this.add(s);
		}
	}
	
	public GraphComponentList(Collection<? extends GraphComponent> c) {
		this();
		this.addAll(c);
	}

	@Override
	protected GraphComponentList newInstance() {
		return new GraphComponentList();
	}

	@Override
	protected GraphComponentSet newSetInstance() {
		return new GraphComponentSet();
	}

}
