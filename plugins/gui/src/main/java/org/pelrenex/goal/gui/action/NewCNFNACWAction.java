/*
 * Menu action for a new alternating co-Büchi automaton in CNF. It gives a CNFNACWCreator to
 * AbstractNewAutomatonAction over AltAutomaton and defines just mnemonic C and its tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNACWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNACWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -5861132468715763881L;

	public NewCNFNACWAction(Window win) {
		super(win, new CNFNACWCreator());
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
