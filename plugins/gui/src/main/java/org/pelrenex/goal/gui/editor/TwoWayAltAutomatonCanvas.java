/*
 * AutomatonCanvas for a TwoWayAltAutomaton that only passes its drawer to the superclass, through
 * a protected constructor.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.draw.AutomatonDrawer;

public class TwoWayAltAutomatonCanvas extends
		AutomatonCanvas<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 1389913174146950330L;

	protected TwoWayAltAutomatonCanvas(
			AutomatonDrawer<TwoWayAltAutomaton> drawer) {
		super(drawer);
	}

}
