/*
 * Fixes the generic set list model base to GraphComponent elements kept in a GraphComponentSet,
 * adding no behavior of its own.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;

public class GraphComponentSetListModel extends AbstractGraphComponentSetListModel<GraphComponent, GraphComponentSet> {

	private static final long serialVersionUID = 7168754978854617705L;

}
