/*
 * Adapts the generic component list model to GraphComponent elements held in a GraphComponentSet.
 * getElementAt narrows the return type so callers such as the acceptance set editor need no cast,
 * and newEmptySet supplies the concrete set type.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;

public class GraphComponentListModel extends AbstractGraphComponentListModel<GraphComponent, GraphComponentSet> {

	private static final long serialVersionUID = -1229201367063012104L;
	
	public GraphComponentListModel(GraphComponentSet set) {
		super(set);
	}
	
	@Override
	public GraphComponent getElementAt(int index) {
		return super.getElementAt(index);
	}

	@Override
	protected GraphComponentSet newEmptySet() {
		return new GraphComponentSet();
	}

}
