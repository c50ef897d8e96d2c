/*
 * Menu action for a new alternating parity automaton in CNF. It passes a CNFNAPWCreator to
 * AbstractNewAutomatonAction over AltAutomaton and supplies only mnemonic P and tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNAPWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNAPWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFNAPWAction(Window win) {
		super(win, new CNFNAPWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating parity word automaton in CNF.";
	}
}
