/*
 * Deprecated ordered set of GraphicComponent values. It defaults to GraphComponentComparator and
 * can be filled from an array, a collection or another set of the same type.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;
import java.util.Comparator;

@Deprecated
public class GraphicComponentSet extends AbstractGraphicComponentSet<GraphicComponent, GraphicComponentSet> implements Cloneable {

	private static final long serialVersionUID = -8867292136894259683L;

	public GraphicComponentSet() {
		super(new GraphComponentComparator());
	}

	public GraphicComponentSet(Comparator<GraphicComponent> comparator) {
		super(comparator);
	}
	
	public <S extends GraphicComponent> GraphicComponentSet(S[] comps) {
		this();
		for(S s : comps){
			add(s);
		}
	}
	
	public GraphicComponentSet(Collection<? extends GraphicComponent> c) {
		this();
		addAll(c);
	}
	
	public GraphicComponentSet(GraphicComponentSet set){
		// The copy always uses GraphComponentComparator, whatever ordering the source set was
		// built with.
		this();
		addAll(set);
	}

	@Override
	protected GraphicComponentSet newInstance() {
		return new GraphicComponentSet();
	}

}
