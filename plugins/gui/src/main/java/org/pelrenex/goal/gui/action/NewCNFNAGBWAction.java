/*
 * Menu action for a new alternating generalized Büchi automaton in CNF. It passes a
 * CNFNAGBWCreator to AbstractNewAutomatonAction over AltAutomaton and contributes only mnemonic G
 * and tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNAGBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNAGBWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFNAGBWAction(Window win) {
		super(win, new CNFNAGBWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_G;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating generalized Büchi word automaton in CNF.";
	}

}
