/*
 * Menu action for a new alternating Streett automaton in CNF. It gives a CNFNASWCreator to
 * AbstractNewAutomatonAction over AltAutomaton and defines only mnemonic S and tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFNASWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFNASWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFNASWAction(Window win) {
		super(win, new CNFNASWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Streett word automaton in CNF.";
	}

}
