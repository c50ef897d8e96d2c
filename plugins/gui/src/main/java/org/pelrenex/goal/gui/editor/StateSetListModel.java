/*
 * Set-based list model for states; every behaviour comes from the generic base class, with State
 * and StateSet fixed as its types.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

public class StateSetListModel extends AbstractGraphicComponentSetListModel<State, StateSet> {

	private static final long serialVersionUID = 7168754978854617705L;

}
