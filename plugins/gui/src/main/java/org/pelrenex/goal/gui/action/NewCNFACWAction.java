/*
 * Menu action for a new alternating co-Büchi word automaton in CNF; AbstractNewAutomatonAction
 * builds it through a CNFACWCreator.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFACWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFACWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -5861132468715763881L;

	public NewCNFACWAction(Window win) {
		// The CNFACWCreator is passed as a raw EditableCreator to the superclass constructor.
		super(win, (EditableCreator) new CNFACWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating co-Büchi word automaton in CNF.";
	}

}
