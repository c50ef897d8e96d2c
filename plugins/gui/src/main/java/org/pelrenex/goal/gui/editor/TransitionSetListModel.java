/*
 * Binds AbstractGraphicComponentSetListModel to Transition and TransitionSet and adds nothing
 * else.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;

public class TransitionSetListModel extends
		AbstractGraphicComponentSetListModel<Transition, TransitionSet> {
	
	private static final long serialVersionUID = 3016758022972920198L;

}
