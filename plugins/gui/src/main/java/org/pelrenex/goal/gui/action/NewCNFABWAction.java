/*
 * Menu action for a new alternating Büchi word automaton in CNF; AbstractNewAutomatonAction does
 * the creation with a CNFABWCreator.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFABWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFABWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFABWAction(Window win) {
		// The creator is cast to the raw EditableCreator type before it reaches the superclass
		// constructor.
		super(win, (EditableCreator) new CNFABWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Büchi word automaton in CNF.";
	}

}
