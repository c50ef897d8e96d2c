/*
 * Specializes the generic list model for graphic components, so that list entries come back typed
 * as GraphicComponent and fresh sets are GraphicComponentSet instances.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.GraphicComponentSet;

public class GraphicComponentListModel extends AbstractGraphicComponentListModel<GraphicComponent, GraphicComponentSet> {

	private static final long serialVersionUID = -1229201367063012104L;

	public GraphicComponentListModel(GraphicComponentSet set) {
		super(set);
	}

	/**
	 * Narrows only the return type; the lookup by index is done by the superclass.
	 */
	@Override
	public GraphicComponent getElementAt(int index) {
		return super.getElementAt(index);
	}
	
	@Override
	protected GraphicComponentSet newEmptySet() {
		return new GraphicComponentSet();
	}

}
