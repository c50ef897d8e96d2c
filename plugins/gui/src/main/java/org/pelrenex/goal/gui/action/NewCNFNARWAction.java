/*
 * Menu action for a new alternating Rabin automaton in CNF. It hands a CNFNARWCreator to
 * AbstractNewAutomatonAction over AltAutomaton and adds only mnemonic R and its tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNARWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNARWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFNARWAction(Window win) {
		super(win, new CNFNARWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Rabin word automaton in CNF.";
	}

}
