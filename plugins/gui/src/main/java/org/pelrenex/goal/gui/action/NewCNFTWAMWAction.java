/*
 * Creates two-way alternating Muller word automata in CNF. It passes a new CNFTWAMWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic M and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWAMWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWAMWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 3857161415382616841L;

	public NewCNFTWAMWAction(Window win) {
		super(win, new CNFTWAMWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Muller word automaton in CNF.";
	}
	
}
