/*
 * Canvas for alternating automata: fixes the automaton type and passes the given drawer to
 * AutomatonCanvas unchanged.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.draw.AutomatonDrawer;

public class AltAutomatonCanvas extends AutomatonCanvas<AltAutomaton> {

	private static final long serialVersionUID = 1389913174146950330L;

	protected AltAutomatonCanvas(AutomatonDrawer<AltAutomaton> drawer) {
		super(drawer);
	}

}
