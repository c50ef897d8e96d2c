/*
 * Menu action for a new alternating Büchi automaton in CNF. It hands a CNFNABWCreator to
 * AbstractNewAutomatonAction, typed on AltAutomaton, and adds only mnemonic B and tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNABWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNABWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFNABWAction(Window win) {
		super(win, new CNFNABWCreator());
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
