/*
 * Creates two-way alternating Rabin word automata in CNF. It passes a new CNFTWARWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic R and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWARWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWARWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 2587792743161188439L;

	public NewCNFTWARWAction(Window win) {
		super(win, new CNFTWARWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Rabin word automaton in CNF.";
	}
	
}
