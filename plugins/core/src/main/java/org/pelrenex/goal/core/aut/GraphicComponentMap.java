/*
 * Deprecated map of graph components. Its constructors can fill it from an array or a collection,
 * and clone and newInstance both return this subtype.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

@Deprecated
public class GraphicComponentMap<T extends GraphComponent> extends
		GraphComponentMap<T> implements Cloneable {
	
	private static final long serialVersionUID = -4324889786173321015L;

	public GraphicComponentMap() {
		super();
	}
	
	public <S extends T> GraphicComponentMap(S[] cs) {
		// The no-argument superclass constructor runs implicitly before the array's elements are
		// added.
		addAll(cs);
	}
	
	public <S extends T> GraphicComponentMap(Collection<S> cs) {
		addAll(cs);
	}
	
	@Override
	protected GraphicComponentMap<T> newInstance() {
		return new GraphicComponentMap<T>();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public GraphicComponentMap<T> clone(){
		return (GraphicComponentMap<T>)super.clone();
	}

}
