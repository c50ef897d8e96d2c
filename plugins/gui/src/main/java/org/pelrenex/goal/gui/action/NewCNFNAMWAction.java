/*
 * Menu action for a new alternating Muller automaton in CNF. It gives a CNFNAMWCreator to
 * AbstractNewAutomatonAction over AltAutomaton and defines only mnemonic M and the tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNAMWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNAMWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFNAMWAction(Window win) {
		super(win, new CNFNAMWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Muller word automaton in CNF.";
	}

}
