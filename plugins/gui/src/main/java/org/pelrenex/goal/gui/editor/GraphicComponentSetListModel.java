/*
 * List model over a GraphicComponentSet of GraphicComponent items, with all its behaviour
 * inherited from the generic base model.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.GraphicComponentSet;

public class GraphicComponentSetListModel extends AbstractGraphicComponentSetListModel<GraphicComponent, GraphicComponentSet> {

	private static final long serialVersionUID = 7168754978854617705L;

}
